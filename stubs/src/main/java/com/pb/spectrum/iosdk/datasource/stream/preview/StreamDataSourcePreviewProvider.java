/*
 * Stand-in for the host's data source SDK preview, kept in stubs/ because the host is not part of
 * this module: a row of column names, then the first records of the file.
 */
package com.pb.spectrum.iosdk.datasource.stream.preview;

import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.DataSourceReader;
import com.pb.spectrum.iosdk.datasource.DataSourceReaderFactory;
import com.pb.spectrum.iosdk.datasource.RecordParseException;
import com.pb.spectrum.iosdk.datasource.stream.CSVStreamDataSourceReaderConfiguration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StreamDataSourcePreviewProvider {

    private static final int PREVIEW_RECORDS = 50;

    public List<List<Serializable>> getPreviewRecordsWithColumnHeaders(CSVStreamDataSourceReaderConfiguration configuration,
            boolean firstRowHeader) throws DataSourceException {
        configuration.setSkipFirstRow(firstRowHeader);
        DataSourceReader reader = new DataSourceReaderFactory().create(configuration, null);
        try {
            reader.init();
            List<List<Serializable>> rows = new ArrayList<>();
            rows.add(new ArrayList<>(reader.getColumnNames()));
            DataMap record;
            while (rows.size() <= PREVIEW_RECORDS && (record = reader.read()) != null) {
                List<Serializable> row = new ArrayList<>();
                for (String column : reader.getColumnNames()) {
                    row.add(record.<String>get(column));
                }
                rows.add(row);
            }
            return rows;
        } catch (RecordParseException e) {
            throw new DataSourceException(e.getMessage(), e);
        } finally {
            reader.close();
        }
    }
}
