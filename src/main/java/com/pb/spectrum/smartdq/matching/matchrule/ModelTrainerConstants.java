/*
 * Shared string and number constants for match-rule training. In the code here, DataImputer turns
 * NULL_VALUES into the list that the null handlers check each upper-cased value against. Because
 * values are upper-cased first, "na" and "null" count as null-like. A value of two spaces does
 * not, since only the empty string and a single space are listed. FeatureExtractor and
 * MatchRuleModelGenerator read MATCH_CLASS and NONE_SEMANTIC_TYPE.
 */
package com.pb.spectrum.smartdq.matching.matchrule;

public class ModelTrainerConstants {

	public static final String MODEL_NAME = "myModelProd2.xml";
	/**
	 * FeatureExtractor.extractTags labels a pair 1 only when its final prediction's text equals
	 * this value exactly, case included. Renaming the value changes every training label.
	 */
	public static final String MATCH_CLASS = "Match";

	public static final int TREE_NODES = 20;
	public static final int NUM_TREES = 100;

	public static final String NULL_HANDLING_MATCH = "Match";

	public static final String IMPUTATION_TYPE_KEY = "imputationTypeKey";

	// Values treated as null during imputation
	public static final String[] NULL_VALUES = { "", " ", "NA", "NULL", "EMPTY" };

	//For maintaining the semantic type
	public static final String FIRST_NAME_SEMANTIC_TYPE = "FirstName";
	public static final String LAST_NAME_SEMANTIC_TYPE = "LastName";
	public static final String NAME_SEMANTIC_TYPE = "NAME";
	public static final String CREDIT_CARD_NUMBER_SEMANTIC_TYPE = "CreditCard";
	public static final String COUNTRY_SEMANTIC_TYPE = "Country";
	public static final String EMAIL_SEMANTIC_TYPE = "Email";
	public static final String ADDRESS_LINE_SEMANTIC_TYPE = "Address";
	public static final String STREET_NAME_SEMANTIC_TYPE = "StreetName";
	public static final String DATE_SEMANTIC_TYPE = "date";
	public static final String APARTMENT_NUMBER_SEMANTIC_TYPE = "ApartmentNumber";
	public static final String CITY_SEMANTIC_TYPE = "City";
	public static final String STATE_SEMANTIC_TYPE = "State";
	public static final String POSTAL_CODE_SEMANTIC_TYPE = "PostalCode";
	public static final String PHONE_SEMANTIC_TYPE = "Phone";
	public static final String VEHICLE_IDENTIFICATION_NUMBER_SEMANTIC_TYPE = "VehicleIdentificationNumber";
	public static final String SSN_SEMANTIC_TYPE = "SSN";
	public static final String IBAN_SEMANTIC_TYPE = "IBAN";
	public static final String COUNTRY_CODE_ISO2_SEMANTIC_TYPE = "CountryCodeIso2";
	public static final String COUNTRY_CODE_ISO3_SEMANTIC_TYPE = "CountryCodeIso3";
	public static final String ORGANIZATION_NAME_SEMANTIC_TYPE = "OrganizationName";
	public static final String GENDER_SEMANTIC_TYPE = "Gender";

	/**
	 * MatchRuleModelGenerator assigns this type to every column of the first record when no
	 * semantic type information is configured. This gives each column an entry before the
	 * algorithm map is built.
	 */
	public static final String NONE_SEMANTIC_TYPE = "NONE";
	
	public static final String NONE_SOUND_BASED_EXCLUDED = "NONE_SOUND_BASED_EXCLUDED";
	public static final String NONE_MISC_ALGO_TO_EXCLUDE = "NONE_MISC_ALGO_TO_EXCLUDE";
	public static final String NONE_ALGO_TO_EXLUDE_MULTI_WORD_MAJORITY = "NONE_ALGO_TO_EXLUDE_MULTI_WORD_MAJORITY";
	public static final String NONE_ALGO_TO_EXLUDE_SINGLE_WORD_MAJORITY = "NONE_ALGO_TO_EXLUDE_SINGLE_WORD_MAJORITY";
	public static final String NONE_ALGO_TO_EXLUDE_PURELY_DIGIT_ALPHA_MAJORITY = "NONE_ALGO_TO_EXLUDE_PURELY_DIGIT_ALPHA_MAJORITY";
	public static final String NONE_ALGO_TO_EXLUDE_AVG_WORD_GREATER_5_MAJORITY = "NONE_ALGO_TO_EXLUDE_AVG_WORD_GREATER_5_MAJORITY";

	
	public static final String SEMANTIC_TYPE_PROPERTY_FILE_NAME = "SemanticTypeToAlgoMap.properties";
	public static final String DELIMITER_COMMA = ",";
	
	//Different conditions for handling none
	//IS_MAJORITY_MULTI_WORD
	public static final String IS_MAJORITY_MULTI_WORD = "IS_MAJORITY_MULTI_WORD";
	//IS_MAJORITY_SINGLE_WORD
	public static final String IS_MAJORITY_SINGLE_WORD = "IS_MAJORITY_SINGLE_WORD";
	//IS_PURELY_DIGIT_ALPHABET
	public static final String IS_PURELY_DIGIT_ALPHABET = "IS_PURELY_DIGIT_ALPHABET";
	//IS_AVERAGE_FIELD_LENGTH_GREATER_THAN_5
	public static final String IS_AVERAGE_FIELD_LENGTH_GREATER_THAN_5 = "IS_AVERAGE_FIELD_LENGTH_GREATER_THAN_5";
	
	
}
