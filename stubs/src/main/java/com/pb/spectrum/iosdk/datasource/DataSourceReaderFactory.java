/*
 * Stand-in for the host's data source SDK reader factory, kept in stubs/ because the host is not
 * part of this module; it reads delimited files only.
 */
package com.pb.spectrum.iosdk.datasource;

import com.pb.spectrum.iosdk.datasource.stream.CSVStreamDataSourceReaderConfiguration;

public class DataSourceReaderFactory {

    public DataSourceReader create(DataSourceReaderConfiguration configuration, Object context) throws DataSourceException {
        if (!(configuration instanceof CSVStreamDataSourceReaderConfiguration)) {
            throw new DataSourceException("Unsupported data source " + configuration, null);
        }
        return new DataSourceReader((CSVStreamDataSourceReaderConfiguration) configuration);
    }
}
