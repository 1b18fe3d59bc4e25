/*
 * A TrainingException subtype for variation-finding failures, such as having no clusters to
 * compare; each constructor hands its message and/or cause straight to the superclass.
 */
package com.pb.spectrum.smartdq.matching.variationsfinder;

import com.pb.spectrum.smartdq.matching.TrainingException;

public class VariationsException  extends TrainingException {

	private static final long serialVersionUID = 1L;

	public VariationsException(String message) {
		super(message);
	}

	public VariationsException(Throwable cause) {
		super(cause);
	}
	
	public VariationsException(String message, Throwable cause) {
		super(message, cause);
	}
}
