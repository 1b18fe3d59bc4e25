/*
 * Detects the character set of the stream with ICU's CharsetDetector and stores its upper-cased
 * name under the encoding key. Any failure is logged at info level and leaves the map unchanged.
 */
package com.pb.spectrum.smartdq.matching.source.file.identifiers;

import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;
import com.pb.spectrum.smartdq.matching.common.source.SourceUtil;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileEncodingMetadataIdentifier implements MetadataIdentifier {
	
	private Log log = LogFactory.getLog(getClass());

	@Override
	public void prepareMetadata(InputStream inputStream, Map<String, Serializable> fileMetadata) {
		try{
			
			// Wrapped in a buffered stream because CharsetDetector reads a sample and then resets,
			// which needs mark support.
			BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);

			CharsetDetector charsetDetector = new CharsetDetector();
			charsetDetector.setText(bufferedInputStream);
			// If detect finds no match and returns null, the next line throws and the catch below
			// leaves the map unchanged.
			CharsetMatch match = charsetDetector.detect();
			// Upper-casing uses a fixed English locale, so the name does not change with the
			// server's default locale.
			String encoding = match.getName().toUpperCase(Locale.ENGLISH);
			fileMetadata.put(SourceUtil.KEY_ENCODING, encoding);
			
		} catch(Exception e){
			// Should not throw here . Catch and continue the execution
			log.info(String.format("Unable to fetch metadata information from identifier: %s", getClass().getName()), e);
		}		
	}
}
