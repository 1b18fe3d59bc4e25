package com.pb.spectrum.smartdq.matching.store;

/**
 * Checked exception raised when the cluster, variation or match rule stores fail.
 */
public class DataStoreException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataStoreException(String message) {
		super(message);
	}

	/**
	 * The message becomes the cause's toString, or null for a null cause.
	 */
	public DataStoreException(Throwable cause) {
		super(cause);
	}
}
