/*
 * Talks to the running TestServer over plain HTTP on its port. It lists the character encodings
 * offered for files, creates a project with a POST, and reads the project back as JSON. It then
 * reads two settings from the platform MBean server: the Jaccard check depends on other tests
 * restoring that setting, and the column limit of 10 matches what ProjectConfigurationTest
 * enforces.
 */
package com.pb.spectrum.smartdq.matching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.management.ObjectName;

import org.junit.Test;

/** The launcher serves both REST services over HTTP and exports the settings over JMX. */
public class HostServerTest {

    @Test
    public void servesBothServicesAndExportsTheSettings() throws Exception {
        String base = "http://localhost:" + TestServer.port();

        HttpURLConnection encodings = (HttpURLConnection) new URL(base + "/smartdq/file/options/CharacterEncoding").openConnection();
        assertEquals(200, encodings.getResponseCode());
        // The options come back as JSON, so the quoted string "UTF-8" has to appear in the body.
        assertTrue(read(encodings.getInputStream()).contains("\"UTF-8\""));

        HttpURLConnection create = (HttpURLConnection) new URL(base + "/smartdq/training/").openConnection();
        create.setRequestMethod("POST");
        create.setDoOutput(true);
        create.setRequestProperty("Content-Type", "application/json");
        // Closing the body stream before getResponseCode completes the request body before the
        // response is read.
        try (OutputStream body = create.getOutputStream()) {
            body.write("{\"projectName\":\"launcher\"}".getBytes(StandardCharsets.UTF_8));
        }
        // A successful create answers 204 with no body.
        assertEquals(204, create.getResponseCode());
        HttpURLConnection project = (HttpURLConnection) new URL(base + "/smartdq/training/launcher").openConnection();
        // The whole body is compared as a string, so the field order and spacing of the JSON
        // matter.
        assertEquals("{\"projectName\":\"launcher\",\"projectState\":\"Created\"}", read(project.getInputStream()));

        Object algorithm = ManagementFactory.getPlatformMBeanServer().getAttribute(new ObjectName(
                "com.pb.spectrum.smartdq.matching.clustering:manager=ClusterVariationAlgorithmConfiguration"), "ClusteringAlgorithm");
        assertEquals("Jaccard", algorithm);
        Object numColumns = ManagementFactory.getPlatformMBeanServer().getAttribute(new ObjectName(
                "com.pb.spectrum.smartdq.matching.ws:manager=AllowedColumnNumberConfiguration"), "NumColumns");
        // The value is compared as a boxed Integer, so the attribute has to be exposed as an int.
        assertEquals(10, numColumns);
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1 at end of stream, then decodes
     * the bytes as UTF-8. The stream is left for the caller to close.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
