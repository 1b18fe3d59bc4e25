/*
 * Checks the project lifecycle and the configuration calls of the training service. It covers
 * creating, listing, updating, reading and deleting projects, storing a file source, matching
 * columns and the cluster configuration, and how a column's semantic type is picked from profiling
 * shares. Rejections are checked as HTTP statuses through TestServer.assertStatus: 404 for an
 * unknown project, 409 for a duplicate, 412 for too many columns and 500 for unreadable source
 * JSON. Each test uses its own project name so that tests sharing the server do not collide.
 */
package com.pb.spectrum.smartdq.matching;

import static com.pb.spectrum.smartdq.matching.TestServer.assertStatus;
import static com.pb.spectrum.smartdq.matching.TestServer.service;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.component.api.index.elasticsearch.Client;
import com.pb.spectrum.smartdq.matching.common.ProjectDetails;
import com.pb.spectrum.smartdq.matching.common.SmartDQConfigPersistenceResponse;
import com.pb.spectrum.smartdq.matching.common.columns.ColumnConfiguration;
import com.pb.spectrum.smartdq.matching.common.source.FileSourceConfiguration;
import com.pb.spectrum.smartdq.matching.common.source.SourceType;
import com.pb.spectrum.smartdq.matching.common.training.ClusterConfiguration;
import com.pb.spectrum.smartdq.matching.config.provider.ProjectConfigProvider;
import com.pb.spectrum.smartdq.matching.store.ClusterStore;
import com.pb.spectrum.smartdq.matching.store.VariationDataStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.WebApplicationException;

import org.junit.Test;

/** The project, source, column and cluster-configuration jobs of the training service. */
public class ProjectConfigurationTest {

    /**
     * Only the project name is set, and every call here needs nothing more.
     */
    private static ProjectDetails details(String name) {
        ProjectDetails projectDetails = new ProjectDetails();
        projectDetails.setProjectName(name);
        return projectDetails;
    }

    @Test
    public void createsListsUpdatesAndReadsProjects() {
        service().createProject(details("config-a"));
        assertEquals("Created", TestServer.state("config-a"));
        // Creating the same name a second time is rejected with 409.
        assertStatus(409, () -> service().createProject(details("config-a")));
        assertTrue(service().getProjects().stream().anyMatch(p -> p.getProjectName().equals("config-a")));
        // updateProject reports an unknown project as NoProject instead of throwing, whereas
        // getProjectInfo answers 404.
        assertEquals(SmartDQConfigPersistenceResponse.Success, service().updateProject(details("config-a")));
        assertEquals(SmartDQConfigPersistenceResponse.NoProject, service().updateProject(details("config-none")));
        assertStatus(404, () -> service().getProjectInfo("config-none"));
    }

    @Test
    public void deletingAProjectRemovesItsGroupsAndPairs() throws Exception {
        service().createProject(details("config-delete"));
        Map<String, List<DataMap>> groups = new HashMap<>();
        // Groups and pairs are written straight into the stores, without running grouping, so that
        // each index exists before the delete.
        groups.put("0", Collections.singletonList(new DataMap(Collections.singletonMap("name", "x"))));
        TestServer.bean(ClusterStore.class).storeClusters("config-delete", new ClusteredCorpus(groups));
        TestServer.bean(VariationDataStore.class).storeVariationData("config-delete", new ArrayList<>());
        Client client = TestServer.bean(Client.class);
        // Index names follow smartdq_<project>_clustering and smartdq_<project>_tagging. Storing
        // an empty pair list is still enough to create the tagging index.
        assertTrue(client.indexExists("smartdq_config-delete_clustering"));
        assertTrue(client.indexExists("smartdq_config-delete_tagging"));

        service().deleteProject("config-delete");
        assertFalse(client.indexExists("smartdq_config-delete_clustering"));
        assertFalse(client.indexExists("smartdq_config-delete_tagging"));
        assertStatus(404, () -> service().getProjectInfo("config-delete"));
        // After a delete the project is unknown, so a second delete is also answered with 404.
        assertStatus(404, () -> service().deleteProject("config-delete"));
    }

    @Test
    public void keepsTheFileSource() throws Exception {
        File file = TestServer.file("config-source.csv", TestServer.PEOPLE);
        service().createProject(details("config-source"));
        // TestServer.source gives the source configuration text for the file. It is read back as a
        // FileSourceConfiguration holding just the file name and a comma delimiter.
        service().addSourceConfiguration("config-source", SourceType.File, TestServer.source(file));
        FileSourceConfiguration source = (FileSourceConfiguration) service().getSourceConfiguration("config-source");
        assertEquals("config-source.csv", source.getFileName());
        assertEquals(",", source.getFileConfigurationProperties().get("delimiter"));

        assertStatus(404, () -> service().addSourceConfiguration("config-none", SourceType.File, "{}"));
        // Source text that is not valid JSON, for an existing project, gives 500.
        assertStatus(500, () -> service().addSourceConfiguration("config-source", SourceType.File, "{not json"));
        assertStatus(404, () -> service().getSourceConfiguration("config-none"));
    }

    @Test
    public void keepsMatchingColumnsUpToTheAllowedNumber() {
        service().createProject(details("config-columns"));
        List<ColumnConfiguration> tooMany = new ArrayList<>();
        // Eleven columns is one more than the limit of 10.
        for (int i = 0; i < 11; i++) {
            tooMany.add(TestServer.column("c" + i, "NONE"));
        }
        try {
            service().addMatching("config-columns", tooMany);
            fail("expected 412");
        } catch (WebApplicationException e) {
            assertEquals(412, e.getResponse().getStatus());
            // The 412 response carries the limit in a map under max_columns, as the string "10".
            assertEquals(Collections.singletonMap("max_columns", "10"), e.getResponse().getEntity());
        }
        // A rejected add stores nothing, so the project still has no matching columns and the read
        // answers 404.
        assertStatus(404, () -> service().getMatchingColumns("config-columns"));

        // Exactly ten columns are accepted, and their order is kept, so the tenth column, at index
        // 9, is c9.
        service().addMatching("config-columns", tooMany.subList(0, 10));
        assertEquals("c9", service().getMatchingColumns("config-columns").get(9).getName());
        assertStatus(404, () -> service().addMatching("config-none", tooMany.subList(0, 1)));
    }

    @Test
    public void clusterConfigurationIsMissingUntilAGroupingIsAsked() throws Exception {
        File file = TestServer.file("config-cluster.csv", TestServer.PEOPLE);
        TestServer.project("config-cluster", file, "name", "FirstName");
        // The cluster configuration does not exist until a grouping is started, and
        // startClustering is what stores it.
        assertStatus(404, () -> service().getClusterConfig("config-cluster"));
        ClusterConfiguration clusterConfiguration = new ClusterConfiguration();
        clusterConfiguration.setThresholdValue(0.7);
        TestServer.await("config-cluster", service().startClustering("config-cluster", clusterConfiguration));
        // The threshold must come back exactly as sent, since the delta is 0.
        assertEquals(0.7, service().getClusterConfig("config-cluster").getThresholdValue(), 0);
    }

    @Test
    public void semanticTypeIsTheLargestShareWhenItCoversHalfTheValues() {
        ProjectConfigProvider provider = TestServer.bean(ProjectConfigProvider.class);
        service().createProject(details("config-semantic"));
        Map<String, Map<String, Map<String, Float>>> columns = new HashMap<>();
        Map<String, Float> phoneShares = new HashMap<>();
        // Phone, at 0.9, beats PostalCode, at 0.6, and covers at least half the values, so Phone
        // is expected.
        phoneShares.put("Phone", 0.9f);
        phoneShares.put("PostalCode", 0.6f);
        columns.put("phone", Collections.singletonMap("SemanticType", phoneShares));
        // The note column's only share, 0.4 for Email, is below half, so no type is taken and NONE
        // is expected.
        columns.put("note", Collections.singletonMap("SemanticType", Collections.singletonMap("Email", 0.4f)));
        // Insights are keyed first by a table name, then by column, as in the profiling result.
        provider.addProfilingInsights("config-semantic", Collections.singletonMap("table", columns));

        Map<String, String> semanticInfo = service().getSemanticInfo("config-semantic");
        assertEquals("Phone", semanticInfo.get("phone"));
        assertEquals("NONE", semanticInfo.get("note"));
    }
}
