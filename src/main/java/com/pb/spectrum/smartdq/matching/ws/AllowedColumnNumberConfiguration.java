package com.pb.spectrum.smartdq.matching.ws;

import org.springframework.jmx.export.annotation.ManagedAttribute;
import org.springframework.jmx.export.annotation.ManagedResource;

@ManagedResource(objectName = "com.pb.spectrum.smartdq.matching.ws:manager=AllowedColumnNumberConfiguration", description = "Number of allowed columns in the project")
public class AllowedColumnNumberConfiguration {
	
	/**
	 * A static field shared by every instance, exposed over JMX; changes apply process-wide and
	 * are seen at once by every thread.
	 */
	public static volatile int numColumns = 10;

	@ManagedAttribute
	public int getNumColumns() {
		return numColumns;
	}

	/**
	 * The getter and the static setter expose this value as a JMX attribute under the objectName
	 * declared above.
	 */
	@ManagedAttribute
	public static void setNumColumns(int numColumns) {
		AllowedColumnNumberConfiguration.numColumns = numColumns;
	}
	
	
}
