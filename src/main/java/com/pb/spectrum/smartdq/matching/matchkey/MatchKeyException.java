/*
 * Thrown by match-key extraction when its input is empty, and wraps any failure raised while
 * training the model or reading its importances.
 */
package com.pb.spectrum.smartdq.matching.matchkey;

import com.pb.spectrum.smartdq.matching.TrainingException;

public class MatchKeyException extends TrainingException {
	private static final long serialVersionUID = 1L;

	public MatchKeyException(final String message) { super(message); }

	public MatchKeyException(final Throwable cause) { super(cause); }

	public MatchKeyException(final String message, final Throwable cause) { super(message, cause); }
}
