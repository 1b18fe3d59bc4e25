package com.pb.spectrum.smartdq.matching.config;

/**
 * Checked exception raised by the project configuration provider; the REST layer hands its cause
 * on.
 */
public class ProjectConfigurationException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Carries a message and the underlying failure; no other constructor exists.
     */
    public ProjectConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
