/*
 * Converts a decision tree given as DOT text into a JSON match rule. The text is parsed into nodes
 * and edges, the edge keys are sorted numerically, and a RuleTree is grown from the node with id
 * "0". The RuleBuilder then collects one parent rule for each matching leaf, and these are wrapped
 * under a single top-level rule and serialized with Jackson. The RuleBuilder must be supplied
 * through setRuleBuilder before extraction.
 */
package com.pb.spectrum.smartdq.matching.ruleExtraction;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.g1.component.datasight.matcher.matchrule.MatchRuleEntityExt;
import com.g1.component.datasight.matcher.matchrule.MatchRuleException;
import com.g1.component.matcher.matchrule.MatchRule;
import com.g1.component.matcher.matchrule.ParentMatchRule;
import com.paypal.digraph.parser.GraphEdge;
import com.paypal.digraph.parser.GraphNode;
import com.paypal.digraph.parser.GraphParser;
import com.pb.spectrum.smartdq.matching.MatchRuleTrainerConfig;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementation class for extracting match rules from the decision tree
 *
 */
public class RuleExtractorImpl implements RuleExtractor {
	/** Logger for this class */
	private static final Log LOG = LogFactory.getLog(RuleExtractorImpl.class);

	private static final String ROOT_KEY = "0";

	private RuleBuilder ruleBuilder;

	public void setRuleBuilder(RuleBuilder ruleBuilder) {
		this.ruleBuilder = ruleBuilder;
	}

	/**
	 * Null or empty input returns an empty string rather than JSON. Only failures inside the try
	 * block are wrapped in RuleExtractionException, which includes wrapping again a
	 * RuleExtractionException from the builder; errors from parsing and tree building propagate as
	 * thrown.
	 */
	@Override
	public String extractMatchRules(String modelViz, String ruleName, MatchRuleTrainerConfig matchRuleTrainerConfig)
			throws RuleExtractionException {
		LOG.debug("Extracting rules from given content");
		if (modelViz !=null && !modelViz.isEmpty()) {
			List<MatchRule> nodesList = new ArrayList<MatchRule>();

			GraphParser parser = createGraphParser(modelViz);
			Map<String, GraphNode> nodes = parser.getNodes();
			Map<String, GraphEdge> edges = parser.getEdges();
			Set<String> allEdges = edges.keySet();
			List<String> allEdgesList = new ArrayList<>(allEdges);
			// populateTree attaches edges in this order, so edges are handled by ascending parent
			// id and then child id. Among a parent's edges without a headlabel, the one with the
			// smaller child id therefore becomes the left child.
			Collections.sort(allEdgesList, RuleComparator.edgesComparator);
			RuleTree root = initializeTreeNode(nodes);
			root = RuleTree.populateTree(nodes, edges, allEdgesList, root);
			try {
				List<List<Object>> path = new ArrayList<>();
				// The builder's counter is per thread and keeps counting across calls, so it is
				// reset here so that each extraction names its first parent Condition1.
				ruleBuilder.setIndex();
				ruleBuilder.buildMatchRule(root, path, 0, nodesList, matchRuleTrainerConfig);
				MatchRuleEntityExt matchRuleEntityExt=getMatchRuleEntityExtObject(nodesList, ruleName);
				ObjectMapper objectMapper = new ObjectMapper().enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
				String rulesJson = objectMapper.writeValueAsString(matchRuleEntityExt);
				LOG.debug("Extracted rules from given content");
				return rulesJson;
				} catch (Exception e) {
				throw new RuleExtractionException(e);
			}
		} else {
			LOG.debug("Input is empty string. Please check the input.");
			return "";
		}
	}

	private MatchRuleEntityExt getMatchRuleEntityExtObject(List<MatchRule> nodesList,
			String ruleName) throws MatchRuleException {
		MatchRuleEntityExt matchRuleEntityExt=new MatchRuleEntityExt();
		matchRuleEntityExt.setName(ruleName);
		
		ParentMatchRule parentMatchRule=new ParentMatchRule();
		parentMatchRule.setChildren(nodesList);
		parentMatchRule.setName(RuleConstants.RULE);
		// The branch rules are joined here with AnyTrue matching and Maximum scoring, matching the
		// OR prefix the builder puts on every rule name after the first.
		parentMatchRule.setScoringMethod(ParentMatchRule.ScoringMethod.Maximum);
		parentMatchRule.setMatchingMethod(ParentMatchRule.MatchingMethod.AnyTrue);
		matchRuleEntityExt.setMatchRule(parentMatchRule);
		return matchRuleEntityExt;
	}

	private RuleTree initializeTreeNode(Map<String, GraphNode> nodes) {
		RuleTree root = new RuleTree();
		root.node = nodes.get(ROOT_KEY);
		root.left = null;
		root.right = null;
		return root;
	}

	/**
	 * Creates a graph parser for the input visualization
	 * 
	 * @param data
	 *            - string from .dot file
	 * @return - parser for the input string
	 */
	private GraphParser createGraphParser(String data) {
		// getBytes uses the platform default charset, so non-ASCII labels are read according to
		// the runtime's encoding.
		InputStream stream = new ByteArrayInputStream(data.getBytes());
		return new GraphParser(stream);
	}

}
