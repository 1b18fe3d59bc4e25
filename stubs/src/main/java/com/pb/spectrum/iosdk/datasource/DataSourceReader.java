/*
 * Stand-in for the host's data source SDK reader, kept in stubs/ because the host is not part of
 * this module: reads a delimited file from its URL, parsing with commons-csv. Records come back
 * as field name to text; the names are the configured fields, else the header, else Column1..N.
 */
package com.pb.spectrum.iosdk.datasource;

import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.iosdk.datasource.stream.CSVStreamDataSourceReaderConfiguration;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

public class DataSourceReader {

    private final CSVStreamDataSourceReaderConfiguration configuration;
    private CSVParser parser;
    private Iterator<CSVRecord> records;
    private CSVRecord firstRecord;
    private final List<String> columnNames = new ArrayList<>();

    DataSourceReader(CSVStreamDataSourceReaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public void init() throws DataSourceException {
        try {
            char qualifier = configuration.getTextQualifier();
            CSVFormat format = CSVFormat.DEFAULT.builder()
                    .setDelimiter(configuration.getDelimiter())
                    .setQuote(qualifier == Character.MIN_VALUE ? null : qualifier)
                    .setRecordSeparator(configuration.getLineSeparator())
                    .build();
            parser = format.parse(new InputStreamReader(configuration.getUrl().openStream(), configuration.getEncoding()));
            records = parser.iterator();
            for (Field field : configuration.getFields()) {
                columnNames.add(field.getName());
            }
            CSVRecord header = configuration.isSkipFirstRow() && records.hasNext() ? records.next() : null;
            if (columnNames.isEmpty() && header != null) {
                header.forEach(columnNames::add);
            } else if (columnNames.isEmpty() && records.hasNext()) {
                firstRecord = records.next();
                for (int i = 1; i <= firstRecord.size(); i++) {
                    columnNames.add("Column" + i);
                }
            }
        } catch (IOException | UncheckedIOException | IllegalArgumentException e) {
            throw new DataSourceException("Unable to open " + configuration.getUrl(), e);
        }
    }

    public List<String> getColumnNames() {
        return columnNames;
    }

    /** The next record, or null at the end. */
    public DataMap read() throws DataSourceException, RecordParseException {
        CSVRecord record;
        try {
            record = firstRecord != null ? firstRecord : records.hasNext() ? records.next() : null;
            firstRecord = null;
        } catch (UncheckedIOException | IllegalStateException e) {
            throw new DataSourceException("Unable to read " + configuration.getUrl(), e);
        }
        if (record == null) {
            return null;
        }
        if (configuration.isStrictlyEnforceColumnCount() && record.size() != columnNames.size()) {
            throw new RecordParseException(String.format("Record %d has %d columns, expected %d",
                    record.getRecordNumber(), record.size(), columnNames.size()));
        }
        DataMap dataMap = new DataMap();
        for (int i = 0; i < columnNames.size() && i < record.size(); i++) {
            dataMap.put(columnNames.get(i), record.get(i));
        }
        return dataMap;
    }

    public void close() {
        try {
            if (parser != null) {
                parser.close();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
