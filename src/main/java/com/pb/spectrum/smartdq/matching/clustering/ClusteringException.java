package com.pb.spectrum.smartdq.matching.clustering;

import com.pb.spectrum.smartdq.matching.TrainingException;

/**
 * Thrown if an error occurs while clustering the data.
 * */
public class ClusteringException extends TrainingException {

	/**
	 * Kept fixed so serialized forms stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a ClusteringException object with the specified detail message.
	 * 
	 * @param message
	 *            is the given detail message.
	 */
	public ClusteringException(String message) {
		super(message);
	}

	/**
	 * Creates a ClusteringException object with the specified cause.
	 * 
	 * @param cause
	 *            is the given cause for this {@code ClusteringException} object.
	 */
	public ClusteringException(Throwable cause) {
		super(cause);
	}

	/**
	 * Creates a ClusteringException object with the specified detail message and cause.
	 * 
	 * @param message
	 *            is the given detail message.
	 * @param cause
	 *            is the given cause for this {@code ClusteringException} object.
	 */
	public ClusteringException(String message, Throwable cause) {
		super(message, cause);
	}
}
