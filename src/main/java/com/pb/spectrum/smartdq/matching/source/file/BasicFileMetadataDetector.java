package com.pb.spectrum.smartdq.matching.source.file;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * This class uses application context to invoke the MetadataBuilder
 * which then create the metadata of the file threads the metadata 
 * identifiers
 *
 */
public class BasicFileMetadataDetector implements MetadataDetector,ApplicationContextAware {
	private ApplicationContext applicationContext;
	@Override
	public void setApplicationContext(ApplicationContext applicationContext)	throws BeansException {
		this.applicationContext = applicationContext;
	}

	/* (non-Javadoc)
	 * @see com.pb.spectrum.smartdq.matching.source.file.MetadataDetector#detectMetadata(java.lang.String)
	 */
	@Override
	public Map<String, Serializable> detectMetadata(String fileUrl) throws IOException{
		// The builder is fetched on every call instead of being kept in a field. If the bean is
		// prototype-scoped, each detection gets a builder of its own, which matters because the
		// builder keeps per-call state.
		MetadataBuilder metadataBuilder = (MetadataBuilder) applicationContext.getBean("SmartDQ.FileMetadataBuilder");
		return metadataBuilder.build(fileUrl);
	}
}
