/*
 * Exposes the project setup and offline-job REST endpoints under /smartdq/training/, turning
 * results from two injected collaborators into HTTP responses. Configuration calls go to
 * ProjectConfigProvider, whose SmartDQConfigPersistenceResponse values are mapped to statuses: by
 * default 500, with 404 for NoProject and 409 for AlreadyExists where the code checks them. Job
 * calls go to OfflineProcessManager, which returns a request ID that is sent back as a JSON string
 * and can later be polled through the task status endpoint. Clustering needs both a source and
 * matching columns already stored, and variation needs stored matching columns; without them the
 * call answers 404 and no job starts. Both collaborators are set through setters and must be in
 * place before any request arrives.
 */
package com.pb.spectrum.smartdq.matching.ws;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.g1.dcg.manager.Manager;
import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.smartdq.matching.OfflineProcessManager;
import com.pb.spectrum.smartdq.matching.TaggedData;
import com.pb.spectrum.smartdq.matching.TaggedDataPair;
import com.pb.spectrum.smartdq.matching.TrainingException;
import com.pb.spectrum.smartdq.matching.common.ProjectDetails;
import com.pb.spectrum.smartdq.matching.common.ProjectState;
import com.pb.spectrum.smartdq.matching.common.SmartDQConfigPersistenceResponse;
import com.pb.spectrum.smartdq.matching.common.columns.ColumnConfiguration;
import com.pb.spectrum.smartdq.matching.common.columns.MatchingColumnDetails;
import com.pb.spectrum.smartdq.matching.common.source.SourceConfiguration;
import com.pb.spectrum.smartdq.matching.common.source.SourceType;
import com.pb.spectrum.smartdq.matching.common.training.ClusterConfiguration;
import com.pb.spectrum.smartdq.matching.config.ConfigPersistenceResponse;
import com.pb.spectrum.smartdq.matching.config.ProjectConfigurationException;
import com.pb.spectrum.smartdq.matching.config.provider.ProjectConfigProvider;
import com.pb.spectrum.smartdq.matching.taskmanagement.tasks.SmartDQTaskStatusEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Every return value is produced as JSON. Methods returning String first serialize the value
 * themselves with Jackson, so a request ID abc reaches the client as the quoted JSON string "abc"
 * rather than bare text.
 */
@Manager
@Path("/smartdq/training/")
@Produces(MediaType.APPLICATION_JSON)
public class OfflineProcessManagerService{

    /**
     * Runs the long jobs (profiling, clustering, variations, training), reports their task status,
     * and owns the per-project stores that deleteProject removes.
     */
    private OfflineProcessManager offlineProcessManager;

    /**
     * Holds each project's persisted configuration: details, source, columns, clustering settings,
     * state and the derived match rule and key.
     */
    private ProjectConfigProvider projectConfigProvider;

    public void setOfflineProcessManager(OfflineProcessManager offlineProcessManager) {
        this.offlineProcessManager = offlineProcessManager;
    }

    public void setProjectConfigProvider(ProjectConfigProvider projectConfigProvider) {
        this.projectConfigProvider = projectConfigProvider;
    }

    /**
     * Creating a project returns no body on success. An AlreadyExists result becomes 409, and any
     * other non-Success result becomes 500.
     */
    @Path("")
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    public void createProject(ProjectDetails projectDetails) {
        // The status starts at 500 and is narrowed only for the responses this method recognizes,
        // so an unknown failure is still reported as a server error.
        Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
        SmartDQConfigPersistenceResponse smartDQConfigPersistenceResponse
                = projectConfigProvider.createProject(projectDetails);
        if (smartDQConfigPersistenceResponse != SmartDQConfigPersistenceResponse.Success) {
            if (smartDQConfigPersistenceResponse == SmartDQConfigPersistenceResponse.AlreadyExists) {
                status = Response.Status.CONFLICT;
            }
            // The response detail is a format pattern, and its placeholder receives the project
            // name. With a detail of "Project %s already exists" and the name orders, the message
            // reads "Project orders already exists".
            throw new WebApplicationException(String.format(smartDQConfigPersistenceResponse.getDetail(),
                    projectDetails.getProjectName()), Response.status(status).build());
        }
    }

    @PUT
    @Path("update")
    @Consumes(MediaType.APPLICATION_JSON)
    public SmartDQConfigPersistenceResponse updateProject(ProjectDetails projectDetails) {
        // The persistence result is returned as the response body instead of being mapped to an
        // HTTP error, so a failed update still arrives with a success status and the caller must
        // inspect the enum value.
        return projectConfigProvider.updateProject(projectDetails);
    }

    @DELETE
    @Path("{projectID}/delete")
    public void deleteProject(@PathParam("projectID") String projectID) {
        Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
        SmartDQConfigPersistenceResponse smartDQConfigPersistenceResponse
                = projectConfigProvider.deleteProject(projectID);
        // The stores are removed when the config is gone, or was never there (NoProject); any other
        // failure keeps them with the project's config.
        if (smartDQConfigPersistenceResponse == SmartDQConfigPersistenceResponse.Success
                || smartDQConfigPersistenceResponse == SmartDQConfigPersistenceResponse.NoProject) {
            offlineProcessManager.deleteProjectStores(projectID);
        }
        // A NoProject result still ends as 404 after the stores were cleared above. Repeating a
        // delete therefore removes any leftover stores and also tells the caller that no
        // configuration existed.
        if (smartDQConfigPersistenceResponse != SmartDQConfigPersistenceResponse.Success) {
            if (smartDQConfigPersistenceResponse == SmartDQConfigPersistenceResponse.NoProject) {
                status = Response.Status.NOT_FOUND;
            }
            throw new WebApplicationException(String.format(smartDQConfigPersistenceResponse.getDetail(), projectID),
                    Response.status(status).build());
        }
    }

    @GET
    @Path("{projectID}")
    @Consumes(MediaType.APPLICATION_JSON)
    public ProjectDetails getProjectInfo(@PathParam("projectID") String projectID) {
        Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
        try {
            // A null result means no project with that ID. The resulting 404 is a
            // WebApplicationException, not a ProjectConfigurationException, so it passes through
            // the catch below unchanged.
            ProjectDetails projectDetails = projectConfigProvider.getProjectDetails(projectID);
            if (projectDetails == null) {
                status = Response.Status.NOT_FOUND;
                throw new WebApplicationException(String.format(SmartDQConfigPersistenceResponse.NoProject.getDetail(),
                        projectID), Response.status(status).build());
            }
            return projectDetails;
        } catch (ProjectConfigurationException e) {
            // Only the underlying cause is attached, and the status stays 500, because a provider
            // failure here is not a lookup miss.
            throw new WebApplicationException(e.getCause(), Response.status(status).build());
        }
    }

    @Path("projects")
    @GET
    @Consumes(MediaType.APPLICATION_JSON)
    public List<ProjectDetails> getProjects() {
        Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
        try {
            // Any provider failure while listing projects is reported as 500 with the underlying
            // cause.
            return projectConfigProvider.getAllProjects();
        } catch (ProjectConfigurationException e) {
            throw new WebApplicationException(e.getCause(), Response.status(status).build());
        }
    }

    /**
     * JAX-RS converts the type path segment to SourceType by name. The body is taken as a raw
     * string and handed to the provider unparsed, so the provider decides how to read it for that
     * source type.
     */
    @Path("{projectID}/update/{type}/source")
    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    public void addSourceConfiguration(@PathParam("projectID") String projectID,
            @PathParam("type") SourceType type, String sourceConfiguration) {
        Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
        SmartDQConfigPersistenceResponse smartDQConfigPersistenceResponse
                = projectConfigProvider.addSourceConfiguration(projectID, type, sourceConfiguration);
        if (smartDQConfigPersistenceResponse != SmartDQConfigPersistenceResponse.Success) {
            if (smartDQConfigPersistenceResponse == SmartDQConfigPersistenceResponse.NoProject) {
                status = Response.Status.NOT_FOUND;
            }
            throw new WebApplicationException(String.format(smartDQConfigPersistenceResponse.getDetail(), projectID),
                    Response.status(status).build());
        }
    }

    @Path("{projectID}/source")
    @GET
    @Consumes(MediaType.APPLICATION_JSON)
    public SourceConfiguration getSourceConfiguration(@PathParam("projectID") String projectID) {
        Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
        try {
            SourceConfiguration sourceConfiguration = projectConfigProvider.getSourceConfiguration(projectID);
            if (sourceConfiguration == null) {
                status = Response.Status.NOT_FOUND;
                throw new WebApplicationException(String.format(SmartDQConfigPersistenceResponse.NoProject.getDetail(),
                        projectID), Response.status(status).build());
            }
            return sourceConfiguration;
        } catch (ProjectConfigurationException e) {
            // Unlike the other lookups, a provider failure here is reported as a bare 500 with
            // neither a message nor a cause.
            throw new WebApplicationException(status);
        }
    }

    @Path("{projectID}/update/columns")
    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    public void addMatching(@PathParam("projectID") String projectID,
            List<ColumnConfiguration> matchingColumnConfiguration) {
        // Each submitted column is wrapped in a MatchingColumnDetails before the count check and
        // the save, so the limit is applied to exactly the list that would be stored.
        Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
        List<MatchingColumnDetails> matchingColumnDetailsList = new ArrayList<>();
        for (ColumnConfiguration columnConfiguration : matchingColumnConfiguration) {
            MatchingColumnDetails matchingColumnDetails = new MatchingColumnDetails();
            matchingColumnDetails.setColumnConfiguration(columnConfiguration);
            matchingColumnDetailsList.add(matchingColumnDetails);
        }
        // The limit is read from AllowedColumnNumberConfiguration.numColumns on every call. With a
        // limit of 10 and 12 submitted columns, the call answers 412 with the body
        // {"max_columns":"10"}, the message is formatted with the project ID and 12, and nothing
        // is saved.
        if (matchingColumnDetailsList.size() > AllowedColumnNumberConfiguration.numColumns) {
            Response.Status columnStatus = Response.Status.PRECONDITION_FAILED;
            Map<String, String> config = new HashMap<>();
            config.put("max_columns",
                    String.valueOf(AllowedColumnNumberConfiguration.numColumns));
            throw new WebApplicationException(String.format(SmartDQConfigPersistenceResponse.ColumnExceeded.getDetail(),
                    projectID, matchingColumnDetailsList.size()), Response.status(columnStatus).entity(config).build());
        }
        // This point is reached only when the column count is within the limit. A NoProject result
        // becomes 404, and any other failure becomes 500.
        SmartDQConfigPersistenceResponse smartDQConfigPersistenceResponse
                = projectConfigProvider.addColumnsConfiguration(projectID, matchingColumnDetailsList);
        if (smartDQConfigPersistenceResponse != SmartDQConfigPersistenceResponse.Success) {
            if (smartDQConfigPersistenceResponse == SmartDQConfigPersistenceResponse.NoProject) {
                status = Response.Status.NOT_FOUND;
            }
            throw new WebApplicationException(String.format(smartDQConfigPersistenceResponse.getDetail(), projectID),
                    Response.status(status).build());
        }
    }

    @Path("{projectID}/columns")
    @GET
    @Consumes(MediaType.APPLICATION_JSON)
    public List<ColumnConfiguration> getMatchingColumns(@PathParam("projectID") String projectID) {
        Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
        try {
            List<ColumnConfiguration> columnConfigurationList
                    = projectConfigProvider.getColumnConfiguration(projectID);
            // A null list means the project is unknown, and the call answers 404. An empty list is
            // returned as is.
            if (columnConfigurationList == null) {
                status = Response.Status.NOT_FOUND;
                throw new WebApplicationException(String.format(SmartDQConfigPersistenceResponse.NoProject.getDetail(),
                        projectID), Response.status(status).build());
            }
            return columnConfigurationList;
        } catch (ProjectConfigurationException e) {
            throw new WebApplicationException(e, Response.status(status).build());
        }
    }

    @Path("{projectID}/cluster/")
    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    public String startClustering(@PathParam("projectID") String projectID,
            ClusterConfiguration clusterConfiguration) {
        Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
        try {
            // Both the source and the matching columns must already be stored. A missing one
            // answers 404 directly, while the status variable stays 500 for any later failure.
            SourceConfiguration sourceConfiguration = projectConfigProvider.getSourceConfiguration(projectID);
            List<MatchingColumnDetails> matchingColumnDetailsList
                    = projectConfigProvider.getMatchingColumnDetails(projectID);
            if (sourceConfiguration == null || matchingColumnDetailsList == null) {
                throw new WebApplicationException(String
                        .format(SmartDQConfigPersistenceResponse.NoProject.getDetail(),
                                projectID), Response.status(Response.Status.NOT_FOUND).build());
            }
            // The clustering settings are saved before the job starts. If createClusters then
            // throws, the new settings remain stored and the caller receives 500.
            SmartDQConfigPersistenceResponse smartDQConfigPersistenceResponse
                    = projectConfigProvider.addClusteringConfiguration(projectID, clusterConfiguration);
            if (smartDQConfigPersistenceResponse != SmartDQConfigPersistenceResponse.Success) {
                if (smartDQConfigPersistenceResponse == SmartDQConfigPersistenceResponse.NoProject) {
                    status = Response.Status.NOT_FOUND;
                }
                throw new WebApplicationException(String.format(smartDQConfigPersistenceResponse.getDetail(),
                        projectID), Response.status(status).build());
            }
            // The returned request ID is what a client later passes as taskID to the status
            // endpoint.
            String requestID = offlineProcessManager.createClusters(projectID, sourceConfiguration,
                    matchingColumnDetailsList, clusterConfiguration);
            ObjectMapper objectMapper = new ObjectMapper();
            return objectMapper.writeValueAsString(requestID);
        } catch (ProjectConfigurationException | TrainingException | JsonProcessingException e) {
            throw new WebApplicationException(e, Response.status(status).build());
        }
    }

    @Path("{projectID}/profiling/")
    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    public String startProfiling(@PathParam("projectID") String projectID) {
        Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
        try {
            SourceConfiguration sourceConfiguration
                    = projectConfigProvider.getSourceConfiguration(projectID);
            // Profiling needs only the source configuration. Without one the call answers 404, and
            // no profiling job is created.
            if (sourceConfiguration == null) {
                status = Response.Status.NOT_FOUND;
                throw new WebApplicationException(String.format(SmartDQConfigPersistenceResponse.NoProject.getDetail(),
                        projectID), Response.status(status).build());
            }
            String requestID
                    = offlineProcessManager.createProfilingResults(projectID, sourceConfiguration);
            ObjectMapper objectMapper = new ObjectMapper();
            return objectMapper.writeValueAsString(requestID);
        } catch (ProjectConfigurationException | TrainingException | JsonProcessingException e) {
            throw new WebApplicationException(e, Response.status(status).build());
        }
    }

    @Path("{projectID}/profiling/insights")
    @GET
    @Consumes(MediaType.APPLICATION_JSON)
    public Map<String, String> getSemanticInfo(@PathParam("projectID") String projectID) {
        try {
            // With no response given, WebApplicationException defaults to 500, so any provider
            // failure here is reported as a server error.
            return projectConfigProvider.getSemanticInfo(projectID);
        } catch (ProjectConfigurationException e) {
            throw new WebApplicationException(e);
        }
    }

    @Path("{projectID}/{taskID}/status")
    @GET
    @Consumes(MediaType.APPLICATION_JSON)
    public String getStatus(@PathParam("projectID") String projectID,
            @PathParam("taskID") String taskId) {
        try {
            // The status event is serialized into a JSON string here. A serialization or lookup
            // failure is rethrown as 500 carrying only the underlying cause.
            SmartDQTaskStatusEvent status = offlineProcessManager.getTaskStatus(taskId);
            ObjectMapper objectMapper = new ObjectMapper();
            return objectMapper.writeValueAsString(status);
        } catch (JsonProcessingException | TrainingException e) {
            throw new WebApplicationException(e.getCause());
        }
    }

    @Path("{projectID}/cancel")
    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    public void cancelTask(@PathParam("projectID") String projectID) {
        try {
            // This cancels the project's tasks as a whole rather than a single task. Any failure
            // is reported as 500 with a fixed message and without the cause.
            offlineProcessManager.cancelProjectTasks(projectID);
        } catch (TrainingException e) {
            throw new WebApplicationException("Unable to cancel task",
                    Response.Status.INTERNAL_SERVER_ERROR);
        }
    }

    @Path("{projectID}/clusterconfig")
    @GET
    @Consumes(MediaType.APPLICATION_JSON)
    public ClusterConfiguration getClusterConfig(@PathParam("projectID") String projectID) {
        try {
            ClusterConfiguration clusterConfiguration
                    = projectConfigProvider.getClusteringConfiguration(projectID);
            // A project with no saved clustering settings answers 404. That exception passes
            // through the catch, which handles only provider failures.
            if (clusterConfiguration == null) {
                throw new WebApplicationException(String
                        .format(SmartDQConfigPersistenceResponse.NoProject.getDetail(), projectID),
                        Response.Status.NOT_FOUND);
            }
            return clusterConfiguration;
        } catch (ProjectConfigurationException e) {
            throw new WebApplicationException(e,
                    Response.status(Response.Status.INTERNAL_SERVER_ERROR).build());
        }
    }

    /**
     * The start and end values select which clusters getCluster returns. The recordOffset and
     * pageSize values then page the records inside each selected cluster separately.
     */
    @Path("{projectID}/cluster/data/{start}/{end}/{recordOffset}/{pageSize}")
    @GET
    @Consumes(MediaType.APPLICATION_JSON)
    public Map<String, List<DataMap>> getClusterData(@PathParam("projectID") String projectID,
            @PathParam("start") int start,
            @PathParam("end") int end,
            @PathParam("recordOffset") int recordOffset,
            @PathParam("pageSize") int pageSize) {
        try {
            Map<String, List<DataMap>> clusterData
                    = offlineProcessManager.getCluster(projectID, start, end).getData();
            // A null data map means no clusters were built for the project, and the call answers
            // 404. An empty map is returned as an empty object.
            if (clusterData == null) {
                throw new WebApplicationException(
                        String.format("Unable to find groups for the project %s", projectID),
                        Response.status(Response.Status.NOT_FOUND).build());
            }
            // A new map receives one page per cluster key, so every selected cluster stays in the
            // result even when its page is empty.
            Map<String, List<DataMap>> paginatedClusterData = new HashMap<>();
            for (String clusterKey : clusterData.keySet()) {
                List<DataMap> dataMap = new ArrayList<>();
                List<DataMap> clusterDataList = clusterData.get(clusterKey);
                // Example: a cluster of 25 records with offset 10 and page size 10 yields records
                // 10 to 19. An offset of 20 yields 5 records, and an offset of 30 yields an empty
                // list. A negative offset or page size makes Stream.skip or Stream.limit throw
                // IllegalArgumentException, which this catch does not handle.
                clusterDataList.stream()
                        .skip(recordOffset)
                        .limit(pageSize).forEach(dataMap::add);
                paginatedClusterData.put(clusterKey, dataMap);
            }
            return paginatedClusterData;
        } catch (TrainingException e) {
            throw new WebApplicationException(e, Response.Status.INTERNAL_SERVER_ERROR);

        }
    }

    @Path("{projectID}/variation/")
    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    public String startVariation(@PathParam("projectID") String projectID,
            ClusterConfiguration clusterConfiguration) {
        try {
            List<MatchingColumnDetails> matchingColumnDetailsList
                    = projectConfigProvider.getMatchingColumnDetails(projectID);
            // Variations are built from the stored matching columns. Without them the call answers
            // 404, and no job is created.
            if (matchingColumnDetailsList == null) {
                throw new WebApplicationException(String
                        .format(SmartDQConfigPersistenceResponse.NoProject.getDetail(),
                                projectID), Response.status(Response.Status.NOT_FOUND).build());
            }
            // The job's request ID is sent back as a JSON string, the same way as for clustering
            // and profiling.
            String requestID = offlineProcessManager.createVariations(projectID,
                    matchingColumnDetailsList);
            ObjectMapper objectMapper = new ObjectMapper();
            return objectMapper.writeValueAsString(requestID);
        } catch (ProjectConfigurationException | TrainingException | JsonProcessingException e) {
            throw new WebApplicationException(e, Response.Status.INTERNAL_SERVER_ERROR);
        }
    }

    @Path("{projectID}/variation/data/{start}/{end}")
    @GET
    @Consumes(MediaType.APPLICATION_JSON)
    public List<TaggedDataPair> getVariationData(@PathParam("projectID") String projectID,
            @PathParam("start") int start,
            @PathParam("end") int end) {
        try {
            List<TaggedDataPair> taggedDataPairList
                    = offlineProcessManager.getVariations(projectID, start, end);
            if (taggedDataPairList == null) {
                throw new WebApplicationException(
                        String.format("Unable to find variations for %s", projectID),
                        Response.status(Response.Status.NOT_FOUND).build());
            }
            return taggedDataPairList;
        } catch (TrainingException e) {
            throw new WebApplicationException(e,
                    Response.status(Response.Status.INTERNAL_SERVER_ERROR).build());
        }
    }

    @Path("{projectID}/tagging/save")
    @POST
    public void saveTagging(@PathParam("projectID") String projectID,
                                                              List<TaggedData> taggedDataPairList) {

        try {
            // The project is marked TaggingComplete before the tagged data is written. If
            // saveTaggedData then throws, the state has already changed while the data is not
            // saved.
            SmartDQConfigPersistenceResponse smartDQConfigPersistenceResponse
                    = projectConfigProvider.updateProjectState(projectID, ProjectState.TaggingComplete);
            if (smartDQConfigPersistenceResponse == SmartDQConfigPersistenceResponse.Success) {
                offlineProcessManager
                        .saveTaggedData(projectID, taggedDataPairList);

            } else {
                // Every non-Success state update answers 404 here, not only NoProject, and the
                // message comes from that response's detail.
                throw new WebApplicationException(String.format(smartDQConfigPersistenceResponse.getDetail(),
                        projectID), Response.status(Response.Status.NOT_FOUND).build());
            }
        } catch (TrainingException e) {
            throw new WebApplicationException("Unable to save tagged data",
                    Response.status(Response.Status.INTERNAL_SERVER_ERROR).build());
        }
    }

    @Path("{projectID}/train/")
    @POST
    public String trainModel(@PathParam("projectID") String projectID,
                             List<TaggedData> taggedDataPairList) {
        try {
            // All three provider calls run before any result is checked. A failure in the second
            // state change can therefore leave the project marked TaggingComplete, and the
            // Training state can be set even when the column list is null.
            SmartDQConfigPersistenceResponse smartDQConfigPersistenceResponseForTagging
                    = projectConfigProvider.updateProjectState(projectID, ProjectState.TaggingComplete);
            List<MatchingColumnDetails> matchingColumnDetailsList
                    = projectConfigProvider.getMatchingColumnDetails(projectID);
            SmartDQConfigPersistenceResponse smartDQConfigPersistenceResponse
                    = projectConfigProvider.updateProjectState(projectID, ProjectState.Training);
            // Training starts only when both state updates succeeded and matching columns exist.
            // The tagged pairs from the body go straight to the job and are not saved separately.
            if (smartDQConfigPersistenceResponse == SmartDQConfigPersistenceResponse.Success
                    && smartDQConfigPersistenceResponseForTagging
                    == SmartDQConfigPersistenceResponse.Success
                    && matchingColumnDetailsList != null) {
                String requestID = offlineProcessManager
                        .trainModel(projectID, matchingColumnDetailsList,
                                taggedDataPairList);
                ObjectMapper objectMapper = new ObjectMapper();
                return objectMapper.writeValueAsString(requestID);
            } else {
                // This 500 carries no message, so the caller cannot tell which of the three checks
                // failed.
                throw new WebApplicationException(Response.Status.INTERNAL_SERVER_ERROR);
            }
        } catch (TrainingException | JsonProcessingException | ProjectConfigurationException e) {
            throw new WebApplicationException(e, Response.Status.INTERNAL_SERVER_ERROR);
        }
    }

    @GET
    @Path("{projectID}/matchrule/")
    public String getMatchRule(@PathParam("projectID") String projectID) {
        try {
            // The match rule comes back from the provider as a ready-made string and is returned
            // as the response body unchanged.
            return projectConfigProvider.getMatchRule(projectID);
        } catch (ProjectConfigurationException e) {
            // WebApplicationException built from a throwable alone defaults to 500. The same
            // mapping is used for the match key and cluster stats endpoints below.
            throw new WebApplicationException(e.getCause());
        }
    }

    @GET
    @Path("{projectID}/matchkey/")
    public String getMatchKey(@PathParam("projectID") String projectID) {
        try {
            // The match key details are returned unchanged from the provider as a ready-made
            // string.
            return projectConfigProvider.getMatchKeyDetails(projectID);
        } catch (ProjectConfigurationException e) {
            throw new WebApplicationException(e.getCause());
        }
    }

    @GET
    @Path("{projectID}/cluster/stats")
    public String getClusterStats(@PathParam("projectID") String projectID) {
        try {
            // The cluster statistics are returned unchanged from the provider as a ready-made
            // string.
            return projectConfigProvider.getClusterStats(projectID);
        } catch (ProjectConfigurationException e) {
            throw new WebApplicationException(e.getCause());
        }
    }

    /**
     * The overwrite segment is read as a boolean by JAX-RS through Boolean.valueOf, so only "true"
     * in any letter case counts as true and every other text counts as false.
     */
    @POST
    @Path("{projectID}/matchrule/save/{matchRuleName}/{overwrite}")
    public ConfigPersistenceResponse saveMatchRule(@PathParam("projectID") String projectID,
                                                   @PathParam("matchRuleName") String matchRuleName, @PathParam("overwrite") boolean overwrite) {
        try {
            ConfigPersistenceResponse configResponse
                    = projectConfigProvider.saveMatchRuleToRepository(projectID, matchRuleName, overwrite);
            // ALREADY_EXISTS is returned as a normal body together with CREATED and OVERWRITTEN,
            // so a caller that declined to overwrite must check the returned value. READ_ONLY
            // becomes 409, NOPERMISSION becomes 403, and every other result becomes 500.
            if (configResponse == ConfigPersistenceResponse.CREATED ||
                    configResponse == ConfigPersistenceResponse.OVERWRITTEN ||
                    configResponse == ConfigPersistenceResponse.ALREADY_EXISTS) {
                return configResponse;
            } else if (configResponse == ConfigPersistenceResponse.READ_ONLY) {
                throw new WebApplicationException(Response.Status.CONFLICT);
            } else if (configResponse == ConfigPersistenceResponse.NOPERMISSION) {
                throw new WebApplicationException(Response.Status.FORBIDDEN);
            } else {
                throw new WebApplicationException(Response.Status.INTERNAL_SERVER_ERROR);
            }
        } catch (ProjectConfigurationException e) {
            throw new WebApplicationException(e.getCause());
        }
    }

    /**
     * This variant takes no rule name or overwrite flag. It never calls the provider and always
     * sends NOPERMISSION back as a normal body.
     */
    @POST
    @Path("{projectID}/matchrule/save/")
    public ConfigPersistenceResponse saveMatchRule(@PathParam("projectID") String projectID) {
        return ConfigPersistenceResponse.NOPERMISSION;
    }
}
