package com.pb.spectrum.smartdq.matching;

/**
 * It holds a bunch of static strings used by different types of tasks.
 */
public class TasksConstants {

    public static final String CLUSTERING_TASK_CANCELLED = "Clustering task cancelled";

    public static final String VARIATION_TASK_CANCELLED = "Variation task cancelled";

    public static final String TRAINING_TASK_CANCELLED = "Training task cancelled";

    /**
     * The %s placeholder is meant for String.format and takes the completed amount.
     */
    public static final String VARIATION_PROGRESS = "Variation task in progress - %s completed";

    /**
     * This message says "Grouping" and not "Clustering", so text matching on it must use that
     * word.
     */
    public static final String CLUSTERING_PROGRESS = "Grouping task in progress - %s completed";

    public static final String TRAINING_PROGRESS = "Training task in progress - %s completed";
}
