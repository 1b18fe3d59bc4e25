/*
 * Stand-in for the host's data source SDK delimited-file configuration, kept in stubs/ because the
 * host is not part of this module. A text qualifier of Character.MIN_VALUE means none.
 */
package com.pb.spectrum.iosdk.datasource.stream;

import com.pb.spectrum.iosdk.datasource.DataSourceReaderConfiguration;

import java.net.URL;

public class CSVStreamDataSourceReaderConfiguration extends DataSourceReaderConfiguration {

    private String encoding;
    private char delimiter;
    private char textQualifier;
    private String lineSeparator;
    private boolean skipFirstRow;
    private boolean strictlyEnforceColumnCount;
    private URL url;

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public char getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(char delimiter) {
        this.delimiter = delimiter;
    }

    public char getTextQualifier() {
        return textQualifier;
    }

    public void setTextQualifier(char textQualifier) {
        this.textQualifier = textQualifier;
    }

    public String getLineSeparator() {
        return lineSeparator;
    }

    public void setLineSeparator(String lineSeparator) {
        this.lineSeparator = lineSeparator;
    }

    /** True when the first row holds the column names. */
    public boolean isSkipFirstRow() {
        return skipFirstRow;
    }

    public void setSkipFirstRow(boolean skipFirstRow) {
        this.skipFirstRow = skipFirstRow;
    }

    public boolean isStrictlyEnforceColumnCount() {
        return strictlyEnforceColumnCount;
    }

    public void setStrictlyEnforceColumnCount(boolean strictlyEnforceColumnCount) {
        this.strictlyEnforceColumnCount = strictlyEnforceColumnCount;
    }

    public URL getUrl() {
        return url;
    }

    public void setUrl(URL url) {
        this.url = url;
    }
}
