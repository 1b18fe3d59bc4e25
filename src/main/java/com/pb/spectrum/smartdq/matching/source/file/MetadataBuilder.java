package com.pb.spectrum.smartdq.matching.source.file;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

/**
 * This interface extracts the metadata information from a provided file
 *
 */
public interface MetadataBuilder {
	/**
	 * DEFAULT through DELIMITER are keys into the builder's identifier map and name identifiers,
	 * not metadata entries.
	 */
	public static final String DEFAULT = "DEFAULT";
	public static final String ENCODING = "ENCODING";
	public static final String RECORD_SEPARATOR = "RECORD_SEPARATOR";
	public static final String TEXT_QUALIFIER = "TEXT_QUALIFIER";
	public static final String DELIMITER = "DELIMITER";
	/**
	 * Unlike the names above, this is a key in the returned metadata and holds the URL passed to
	 * build.
	 */
	public static final String FILE_URL = "fileURL";
	
	/**
	 * Constructs metadata from a filepath given and creates metadata
	 * @param filePath - Path of file from which we need to create metadata
	 * @return - Metadata created.
	 * @throws IOException - Exception is thrown if file path or URL is not correct
	 */
	public Map<String, Serializable> build(String filePath) throws IOException;
}
