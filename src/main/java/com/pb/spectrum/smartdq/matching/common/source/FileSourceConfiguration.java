/*
 * Describes a delimited file source and turns its detected metadata into a CSV stream reader
 * configuration. Every reader setting except the fields comes from the metadata map, so that map
 * must be set before createDataSourceConfiguration runs. The fields list is handed to the reader
 * as it is. The provider builds this object from JSON through these setters.
 */
package com.pb.spectrum.smartdq.matching.common.source;

import com.pb.spectrum.iosdk.datasource.DataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.stream.CSVStreamDataSourceReaderConfiguration;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * A delimited file: its name, path, fields and the metadata map that the file metadata service
 * detected for it.
 */
public class FileSourceConfiguration extends SourceConfiguration {

    private String fileName;
    private String filePath;
    private List<Field> fields;
    private Map<String, Object> fileConfigurationProperties;

    /**
     * Reads the file the way the preview does, with the header row skipped when the metadata says
     * there is one.
     */
    @Override
    public DataSourceReaderConfiguration createDataSourceConfiguration() {
        CSVStreamDataSourceReaderConfiguration csvReaderConfiguration = new CSVStreamDataSourceReaderConfiguration();
        csvReaderConfiguration.setEncoding(String.valueOf(fileConfigurationProperties.get(SourceUtil.KEY_ENCODING)));
        // Only the first character of the delimiter text is used; the entry must be a non-empty
        // String, or the cast or charAt throws.
        csvReaderConfiguration.setDelimiter(((String) fileConfigurationProperties.get(SourceUtil.KEY_DELIMITER)).charAt(0));
        csvReaderConfiguration.setTextQualifier(SourceUtil.getTextQualifier(fileConfigurationProperties));
        csvReaderConfiguration.setLineSeparator(SourceUtil.getLineSeparator(fileConfigurationProperties));
        // The flag may be stored as a Boolean or as text, and String.valueOf accepts both;
        // anything other than "true" in any case means there is no header row.
        csvReaderConfiguration.setSkipFirstRow(Boolean.valueOf(String.valueOf(fileConfigurationProperties.get(SourceUtil.KEY_FIRST_ROW_HEADER))));
        // A row whose field count differs from the fields makes the reader fail instead of padding
        // it; the short-row test expects a RecordParseException.
        csvReaderConfiguration.setStrictlyEnforceColumnCount(true);
        try {
            csvReaderConfiguration.setUrl(new URL(String.valueOf(fileConfigurationProperties.get(SourceUtil.FILE_SCHEMA_FILE_URL))));
        } catch (MalformedURLException e) {
            // Callers see no checked exception from this method, only the wrapped unchecked one.
            throw new IllegalArgumentException(e);
        }
        csvReaderConfiguration.setFields(fields);
        return csvReaderConfiguration;
    }

    @Override
    public SourceType getSourceType() {
        return SourceType.File;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public List<Field> getFields() {
        return fields;
    }

    public void setFields(List<Field> fields) {
        this.fields = fields;
    }

    public Map<String, Object> getFileConfigurationProperties() {
        return fileConfigurationProperties;
    }

    public void setFileConfigurationProperties(Map<String, Object> fileConfigurationProperties) {
        this.fileConfigurationProperties = fileConfigurationProperties;
    }
}
