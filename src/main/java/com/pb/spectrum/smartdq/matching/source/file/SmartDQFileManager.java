/*
 * Remote manager interface for the runtime node, exposed as the bean SmartDQFileManager and called
 * synchronously point-to-point. It detects a file's metadata and returns preview rows for a
 * delimited file.
 */
package com.pb.spectrum.smartdq.matching.source.file;

import com.pb.spectrum.api.remoting.MessageType;
import com.pb.spectrum.api.remoting.NodeFilter;
import com.pb.spectrum.api.remoting.RemoteManager;
import com.pb.spectrum.iosdk.datasource.DataSourceException;

import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Map;

@RemoteManager(beanName = "SmartDQFileManager", nodeType = NodeFilter.Runtime, destinationType = MessageType.PointToPoint, async = false)
public interface SmartDQFileManager {
	public Map<String, Serializable> getFileMetadata(String absolutePath) throws IOException;

	/**
	 * The map's keys and values follow the metadata map entries that the implementation reads.
	 */
	public List<List<Serializable>> getPreviewRecords(Map<String,Object> fileSchemaMap) throws DataSourceException,MalformedURLException;
}
