package com.pb.spectrum.smartdq.matching.ruleExtraction;

import com.paypal.digraph.parser.GraphEdge;
import com.paypal.digraph.parser.GraphNode;

import java.util.List;
import java.util.Map;

public class RuleTree {
	/**
	 * left child Node Reference
	 */
	public RuleTree left;
	/**
	 * Node from paypal graph parser
	 */

	public GraphNode node;
	/**
	 * boolean which is true if the node is left node of parent
	 */

	public Boolean isLeft = false;
	/**
	 * right child Node Reference
	 */

	public RuleTree right;
	
	/**
	 * Per-thread flag that stops getNode searching once the wanted node is found; populateTree
	 * resets it to 0 before each lookup.
	 */
	private static ThreadLocal<Integer> status = new ThreadLocal<>();
	
	/**
     * Function which recursively populates each node of the tree with a
     * datatype keeping track of the the parent,child,if one edge is present for
     * each parent etc
     * 
     * @param nodes
     *            map of nodes that have been parsed by the graph parser
     * @param edges
     *            map of edges that have been parsed by the graph parser
     * @param list
     *            list of all edges
     * @param root
     *            root node of the rule tree
     * @return root node of the tree once the tree has been populated
     */
    public static RuleTree populateTree(Map<String, GraphNode> nodes,
            Map<String, GraphEdge> edges, List<String> list, RuleTree root) {
        // Indexed by parent id, so node ids must be integers below the node count or this throws.
        int[] leftCovered = new int[nodes.values().size()];
        String parent, child;
        GraphEdge edge;
        // each edge is visited
        for (String edgeVal : list) {
            edge = edges.get(edgeVal);
            // edge to get the parent and child ids
            status.set(0);
            parent = edge.getNode1().getId();
            child = edge.getNode2().getId();
            // The parent must already be in the tree; otherwise node is null and the child
            // assignment throws.
            RuleTree node = getNode(root, parent);
            if (edge.getAttribute(RuleConstants.HEADLABEL) != null) {
                // An edge with a headlabel gives its side explicitly: angle "45" means left, any
                // other angle means right.
                if (edge.getAttribute(RuleConstants.LABELANGLE).equals(RuleConstants.ANGLE)) {// for the left node
                    node.left = new RuleTree();
                    node.left.node = nodes.get(child);
                    node.left.isLeft = true;
                } else {// for the right node
                    node.right = new RuleTree();
                    node.right.node = nodes.get(child);
                }
            } else {
                // With no headlabel, the first edge seen from a parent becomes its left child and
                // any later one its right child, so the edge order decides the sides.
                if (leftCovered[Integer.parseInt(parent)] == 0) {
                    node.left = new RuleTree();
                    node.left.node = nodes.get(child);
                    node.left.isLeft = true;
                    leftCovered[Integer.parseInt(parent)] = 1;
                } else {
                    node.right = new RuleTree();
                    node.right.node = nodes.get(child);
                }
            }
        }
        return root;
    }
    
    /**
     * Function to get a reference to the node with the corresponding id
     *
     * @param root
     *            root RuleTree node
     * @param parent
     *            - id of the node that needs to be retrieved
     * @return - node from the tree
     */
    private static RuleTree getNode(RuleTree root, String parent) {
        // Depth-first search, left before right; returns null when the id is absent.
        RuleTree result = null;
        if (root != null) {
            if (root.node.getId().equals(parent)) {
                status.set(1);// to exit recursion once found
                return root;
            } else {
                if(status.get() == 0){
                    result = getNode(root.left, parent);
                }
                if(status.get() == 0){
                	result = getNode(root.right, parent);
                }

            }

        }
        return result;

    }
}
