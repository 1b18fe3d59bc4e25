/*
 * Passes metadata detection straight to the injected MetadataDetector. It turns a file schema map
 * into a CSV reader configuration for the injected preview provider. Both collaborators come in
 * through setters and must be set before either method is used.
 */
package com.pb.spectrum.smartdq.matching.source.file;

import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.stream.CSVStreamDataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.stream.preview.StreamDataSourcePreviewProvider;
import com.pb.spectrum.smartdq.matching.common.source.SourceUtil;

import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class SmartDQFileManagerImpl implements SmartDQFileManager {
	private MetadataDetector metadataDetector;
	private StreamDataSourcePreviewProvider streamDataSourcePreviewProvider;

	@Override
	public Map<String, Serializable> getFileMetadata(String absolutePath) throws IOException {
		return metadataDetector.detectMetadata(absolutePath);
	}

	/**
	 * Function Desc: Return CSV file Preview with header when headerExists is
	 * true otherwise column name based on index position
	 * 
	 * @param fileSchemaMap
	 * @return
	 * @throws DataSourceException
	 * @throws MalformedURLException
	 */
	@Override
	public List<List<Serializable>> getPreviewRecords(Map<String, Object> fileSchemaMap) throws DataSourceException, MalformedURLException {
		/*CSV CONFIGURATION */
		CSVStreamDataSourceReaderConfiguration csvReaderConfiguration = new CSVStreamDataSourceReaderConfiguration();

		csvReaderConfiguration.setEncoding(String.valueOf(fileSchemaMap.get(SourceUtil.KEY_ENCODING)));
		// Only the first character of the delimiter string is used, so the entry must be a
		// non-empty String: "," becomes ','.
		csvReaderConfiguration.setDelimiter(((String)fileSchemaMap.get(SourceUtil.KEY_DELIMITER)).charAt(0));
		char textQualifier = SourceUtil.getTextQualifier(fileSchemaMap);
		csvReaderConfiguration.setTextQualifier(textQualifier);
		csvReaderConfiguration.setLineSeparator(SourceUtil.getLineSeparator(fileSchemaMap));
		// The reader keeps the first row. Header handling is left to the preview provider's
		// boolean flag, which is true only when the header entry's text equals "true" ignoring
		// case; a missing entry becomes "null" and so gives false.
		csvReaderConfiguration.setSkipFirstRow(false);
		// Rows whose column count differs from the expected count are handled strictly by the
		// reader.
		csvReaderConfiguration.setStrictlyEnforceColumnCount(true);
		// An entry that is not a valid URL raises MalformedURLException before any data is read.
		csvReaderConfiguration.setUrl(new URL(String.valueOf(fileSchemaMap.get(SourceUtil.FILE_SCHEMA_FILE_URL))));

		/*getPreview Record with Header*/
		return streamDataSourcePreviewProvider.getPreviewRecordsWithColumnHeaders(csvReaderConfiguration,Boolean.valueOf(String.valueOf(fileSchemaMap.get(SourceUtil.KEY_FIRST_ROW_HEADER))));

	}
	
	/**
	 * @param metadataDetector the metadataDetector to set
	 */
	public void setMetadataDetector(MetadataDetector metadataDetector) {
		this.metadataDetector = metadataDetector;
	}
	
	public void setStreamDataSourcePreviewProvider(StreamDataSourcePreviewProvider streamDataSourcePreviewProvider) {
		this.streamDataSourcePreviewProvider = streamDataSourcePreviewProvider;
	}

}
