/*
 * Writes fixed default values for the header, type detection and malformed-row flags into the
 * metadata map without reading the stream.
 */
package com.pb.spectrum.smartdq.matching.source.file.identifiers;

import com.pb.spectrum.smartdq.matching.common.source.SourceUtil;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Map;

public class DefaultMetadataIdentifier implements MetadataIdentifier {

	/* (non-Javadoc)
	 * 
	 * Default Values are added for some metadata key
	 * 
	 * @see com.pb.spectrum.smartdq.matching.source.file.identifiers.MetadataIdentifier#prepareMetadata(java.io.InputStream, java.util.Map)
	 */
	@Override
	public void prepareMetadata(InputStream inputStream, Map<String, Serializable> fileMetadata) {
		// The values are constants, so the result is the same for every file; other identifiers
		// sharing the map can overwrite them.
		fileMetadata.put(SourceUtil.KEY_FIRST_ROW_HEADER, true);
		fileMetadata.put(SourceUtil.KEY_ENABLE_TYPE_DETECTION, false);
		fileMetadata.put(SourceUtil.KEY_SKIP_MALFORMED, true);
	}
}
