package com.pb.spectrum.smartdq.matching.ruleExtraction;

import com.pb.spectrum.smartdq.matching.TrainingException;

/**
 * Checked exception for any failure while turning a decision tree graph into match rules.
 */
public class RuleExtractionException extends TrainingException {

  private static final long serialVersionUID = 1L;

  /**
   * Exception that can be thrown by extracting rules
   * 
   * @param message
   *          exception message (of cause)
   */
  public RuleExtractionException(String message) {
    super(message);
  }

  /**
   * Exception that can be thrown by extracting rules
   * 
   * @param throwable
   *          cause of the exception
   */
  public RuleExtractionException(Throwable throwable) {
    super(throwable);
  }

  /**
   * Exception that can be thrown by extracting rules
   * 
   * @param message
   *          exception message
   * @param throwable
   *          cause of the exception
   */
  public RuleExtractionException(String message, Throwable throwable) {
    super(message, throwable);
  }
}
