package com.pb.spectrum.smartdq.matching;

/**
 * Checked base exception of the matching module; the clustering, variation, match rule, match key
 * and rule extraction exceptions extend it.
 */
public class TrainingException extends Exception {

    private static final long serialVersionUID = 1L;

    public TrainingException(String message) {
        super(message);
    }

    /**
     * The message becomes the cause's toString, or null when the cause is null.
     */
    public TrainingException(Throwable cause) {
        super(cause);
    }

    public TrainingException(String message, Throwable cause) {
        super(message, cause);
    }
}
