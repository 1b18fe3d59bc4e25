package com.pb.spectrum.smartdq.matching.common;

/**
 * A matching project as exchanged over REST; its name is the project id of every path.
 */
public class ProjectDetails {

    /**
     * Key of the project in the provider; a second create with the same name fails.
     */
    private String projectName;
    /**
     * A null state in an update keeps the stored one.
     */
    private ProjectState projectState;

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public ProjectState getProjectState() {
        return projectState;
    }

    public void setProjectState(ProjectState projectState) {
        this.projectState = projectState;
    }
}
