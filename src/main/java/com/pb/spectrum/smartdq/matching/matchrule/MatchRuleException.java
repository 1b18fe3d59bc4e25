/*
 * Raised by the match-rule training code when tagged data is empty or a step fails. It passes its
 * message and cause straight up to TrainingException.
 */
package com.pb.spectrum.smartdq.matching.matchrule;

import com.pb.spectrum.smartdq.matching.TrainingException;

/**
 * Alerts if training task fails
 *
 */
public class MatchRuleException extends TrainingException {
	
	private static final long serialVersionUID = 1L;

	public MatchRuleException(String message) {
		super(message);
	}
	
	public MatchRuleException(Throwable cause) {
        super(cause);
    }

	public MatchRuleException(String message, Throwable cause) {
		super(message, cause);
	}
}
