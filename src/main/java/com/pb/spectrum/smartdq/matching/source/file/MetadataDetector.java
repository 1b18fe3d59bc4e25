package com.pb.spectrum.smartdq.matching.source.file;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

/**
 * This interface detects the metadata of a file specified by the absoluteFilePath
 *
 */
public interface MetadataDetector {

	/**
	 * Detects the metadata &amp; finds out information regarding the file requested
	 * @param absoluteFilePath
	 * @return
	 * @throws IOException
	 */
	public Map<String, Serializable> detectMetadata(String absoluteFilePath) throws IOException;
}
