/*
 * Finds the first line ending in the stream, decoded with the encoding already in the map. It then
 * picks the manager's record separator value whose SeparatorUtil string form equals that ending.
 * The match, or a default value, is stored under the record separator key, and failures are logged
 * rather than thrown.
 */
package com.pb.spectrum.smartdq.matching.source.file.identifiers;

import com.pb.spectrum.iosdk.datasource.util.SeparatorUtil;
import com.pb.spectrum.smartdq.matching.common.source.SourceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileRecordSeparatorMetadataIdentifier implements MetadataIdentifier {

	private Log log = LogFactory.getLog(getClass());

	private MetadataIdentifierManager metadataIdentifierManager;

	public void setMetadataIdentifierManager(MetadataIdentifierManager metadataIdentifierManager) {
		this.metadataIdentifierManager = metadataIdentifierManager;
	}

	@Override
	public void prepareMetadata(InputStream inputStream, Map<String, Serializable> fileMetadata) {
		try {
			Map<String,String> allRecordSeparator =  metadataIdentifierManager.getRecordSeparators();
			// Set by an earlier identifier when one ran; when it is absent, the reader uses the
			// platform default charset.
			String encoding = (String) fileMetadata.get(SourceUtil.KEY_ENCODING);
			
			InputStreamReader inputStreamReader;
			if (null != encoding) {
				inputStreamReader = new InputStreamReader(inputStream, encoding);
			} else {
				inputStreamReader = new InputStreamReader(inputStream);
			}
			String eol = findEOL(inputStreamReader);
			// The default is kept when no line ending is found in the scanned characters (eol is
			// then empty) or when no configured separator matches. If several entries match, the
			// last one in iteration order wins.
			String lineSeparator = SourceUtil.VALUE_RECORD_SEPARATOR_DEFAULT;
			for(Map.Entry<String,String> lineSeparatorEntry : allRecordSeparator.entrySet()) {
				if(SeparatorUtil.lineSeparatorToString(lineSeparatorEntry.getValue()).equals(eol)) {
					lineSeparator = lineSeparatorEntry.getValue();
				}
			}
			fileMetadata.put(SourceUtil.KEY_RECORD_SEPARATOR, lineSeparator);
		} catch(Exception e) {
			// Should not throw here . Catch and continue the execution
			log.info(String.format("Unable to fetch metadata information from identifier: %s", getClass().getName()), e);
		}
	}
	
	
	/**
	 * This will check about what separator is used inside a specified charset ex. "\r\n" "\n" "\r"
	 * 
	 * @param inputStreamReader
	 * @return
	 * @throws IOException
	 */
	private String findEOL(InputStreamReader inputStreamReader) throws IOException {
		// Scans at most about 10000 characters; a file with no line ending in that range yields an
		// empty string.
		int i = 0, c;
		String eol = "";
		boolean cr = false;
		
		while ((c = inputStreamReader.read()) != -1 && i++ < 10000) {// Only reads up to 10000 chars while looking for the line separator
			// After a '\r', the next character decides the result: "a\r\nb" gives "\r\n", while
			// "a\rb" keeps "\r". A '\r' that ends the stream also keeps "\r".
			if (cr) {
				if (c == '\n')
					eol = "\r\n";

				break;
			} else if (c == '\r') {
				cr = true;
				eol = "\r";				
			} else {
				// A '\n' that does not follow a '\r' gives "\n" at once; any other character keeps
				// scanning.
				if (c == '\n') {
					eol = "\n";
					break;
				}				
			}
		}
		return eol;

	}
}
