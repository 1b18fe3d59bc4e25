/*
 * Starts one HostServer lazily on a free port, with a temp folder for test files, and gives tests
 * its plugin beans plus helpers that build projects, poll tasks and check HTTP failures. Every
 * helper goes through server(), so whichever runs first starts the server and sets port and folder
 * before either is read. project() composes source() and column(): it creates the project,
 * attaches a file source built from the file's header line and detected metadata, then adds
 * matching columns when any were given. await() and assertStatus() turn the service's asynchronous
 * tasks and HTTP errors into plain test outcomes.
 */
package com.pb.spectrum.smartdq.matching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.platform.server.host.HostServer;
import com.pb.spectrum.smartdq.matching.common.DataImputationType;
import com.pb.spectrum.smartdq.matching.common.ProjectDetails;
import com.pb.spectrum.smartdq.matching.common.columns.ColumnConfiguration;
import com.pb.spectrum.smartdq.matching.common.source.FileSourceConfiguration;
import com.pb.spectrum.smartdq.matching.common.source.SourceType;
import com.pb.spectrum.smartdq.matching.source.file.ws.SmartDQFileManagerService;
import com.pb.spectrum.smartdq.matching.ws.OfflineProcessManagerService;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.ws.rs.WebApplicationException;

/**
 * One started server for the whole test run (its MBeans can be registered once per JVM), the
 * contexts it wired, and the files and projects the tests share.
 */
public final class TestServer {

    /** 24 people: seven groups of near-duplicates, seven unrelated ones. */
    public static final String PEOPLE = "name,email,phone\n"
            + "John Smith,john.smith@example.com,555-123-4567\nJon Smith,jon.smith@example.com,555-123-4567\n"
            + "John Smyth,john.smith@example.com,555-123-4568\nMary Johnson,mary.johnson@example.com,555-987-6543\n"
            + "Mary Jonson,mary.johnson@example.com,555-987-6543\nMarie Johnson,marie.johnson@example.com,555-987-6542\n"
            + "Robert Brown,robert.brown@example.com,555-222-3333\nRobert Browne,robert.brown@example.com,555-222-3333\n"
            + "Patricia Garcia,patricia.garcia@example.com,555-444-5555\nPatrica Garcia,patricia.garcia@example.com,555-444-5555\n"
            + "Linda Martinez,linda.martinez@example.com,555-666-7777\nLynda Martinez,linda.martinez@example.com,555-666-7777\n"
            + "Michael Davis,michael.davis@example.com,555-888-9999\nMicheal Davis,michael.davis@example.com,555-888-9999\n"
            + "Elizabeth Wilson,elizabeth.wilson@example.com,555-111-2222\nElisabeth Wilson,elizabeth.wilson@example.com,555-111-2222\n"
            + "Xavier Quint,xq@zeta.org,800-000-1111\nYolanda Vex,yolanda@omega.net,311-321-0000\n"
            + "Zed Kowalczyk,zk@alpha.io,212-777-0101\nQuentin Oduya,q.oduya@beta.co,646-909-1212\n"
            + "Harriet Lum,hlum@gamma.biz,415-303-4545\nIgnatius Pell,ipell@delta.me,702-626-2626\n"
            + "Wilhelmina Tsai,wtsai@epsilon.dev,917-818-3131\nBob Brown,bob.brown@example.com,555-222-3334\n";

    /**
     * Null until the first server() call, then kept for the rest of the JVM.
     */
    private static HostServer server;
    /**
     * The port found free by server(); 0 until server() has run.
     */
    private static int port;
    /**
     * Temp directory that file() writes into, created together with the server.
     */
    private static File folder;

    private TestServer() {
    }

    /**
     * Synchronized so that concurrent callers start only one server. Port 0 asks the OS for a free
     * port, and try-with-resources closes the probe socket before HostServer binds the same port.
     * An IOException becomes an IllegalStateException and leaves server null, so the next call
     * tries again.
     */
    public static synchronized HostServer server() {
        if (server == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
                folder = Files.createTempDirectory("smartdq").toFile();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server = new HostServer(port);
        }
        return server;
    }

    /**
     * Calls server() first so that port holds the bound value rather than 0.
     */
    public static int port() {
        server();
        return port;
    }

    /**
     * Looks the bean up in the plugin context of the running server, starting the server if
     * needed.
     */
    public static <T> T bean(Class<T> type) {
        return server().getPluginContext().getBean(type);
    }

    public static OfflineProcessManagerService service() {
        return bean(OfflineProcessManagerService.class);
    }

    public static SmartDQFileManagerService fileService() {
        return bean(SmartDQFileManagerService.class);
    }

    /**
     * Calls server() so that folder exists. Files.write replaces any file of the same name in the
     * shared folder, so each test must pick a distinct name.
     */
    public static File file(String name, String content) throws IOException {
        server();
        File file = new File(folder, name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * The file: URI form, which source() passes to the file service for metadata detection.
     */
    public static String url(File file) {
        return file.toURI().toString();
    }

    /** A project reading the file with the detected metadata, matching on the given columns. */
    public static void project(String projectName, File file, String... columnsAndTypes) throws IOException {
        ProjectDetails projectDetails = new ProjectDetails();
        projectDetails.setProjectName(projectName);
        service().createProject(projectDetails);
        service().addSourceConfiguration(projectName, SourceType.File, source(file));
        List<ColumnConfiguration> columns = new ArrayList<>();
        // Steps by two, reading a column name and then its semantic type, so
        // ("name","FirstName","email","Email") gives two columns. An odd count leaves the last
        // name without a type and indexes past the array.
        for (int i = 0; i < columnsAndTypes.length; i += 2) {
            columns.add(column(columnsAndTypes[i], columnsAndTypes[i + 1]));
        }
        // With no pairs the project gets no matching columns, the case that
        // aProjectWithoutColumnsCannotBeTrained relies on.
        if (!columns.isEmpty()) {
            service().addMatching(projectName, columns);
        }
    }

    /**
     * Builds the JSON that addSourceConfiguration takes: the file name and path, one Field per
     * header name, and the metadata the file service detected for the file's URI.
     */
    public static String source(File file) throws IOException {
        Map<String, ?> metadata = fileService().getFileMetadata(url(file));
        FileSourceConfiguration source = new FileSourceConfiguration();
        source.setFileName(file.getName());
        source.setFilePath(file.getPath());
        List<Field> fields = new ArrayList<>();
        for (String name : Files.readAllLines(file.toPath()).get(0).split(",")) {
            fields.add(new Field(name));
        }
        source.setFields(fields);
        // convertValue copies the detected metadata into a plain Map before it is set.
        source.setFileConfigurationProperties(new ObjectMapper().convertValue(metadata, Map.class));
        return new ObjectMapper().writeValueAsString(source);
    }

    public static ColumnConfiguration column(String name, String semanticType) {
        ColumnConfiguration column = new ColumnConfiguration();
        column.setName(name);
        column.setSemanticType(semanticType);
        // Every column built here uses the NullAsNonMatch imputation type.
        column.setDataImputationType(DataImputationType.NullAsNonMatch);
        return column;
    }

    /** Polls the task's status until it ends; the last status read. */
    @SuppressWarnings("unchecked")
    public static Map<String, String> await(String projectName, String taskIdJson) throws Exception {
        // The service returns the task id as a JSON string, so it is parsed to drop the quotes.
        String taskId = new ObjectMapper().readValue(taskIdJson, String.class);
        // 300 polls, 100 ms apart, give the task about 30 seconds before the AssertionError.
        for (int i = 0; i < 300; i++) {
            Map<String, String> status = new ObjectMapper().readValue(service().getStatus(projectName, taskId), Map.class);
            // matches() needs the whole status to equal one of the three ending states; any other
            // status keeps the loop going.
            if (status.get("taskStatus").matches("Completed|Error|Cancelled")) {
                return status;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("task " + taskId + " did not end");
    }

    /** The call fails with the given HTTP status. */
    public static void assertStatus(int status, Runnable call) {
        // Only WebApplicationException is caught. Other exceptions pass to the caller, and a call
        // that returns normally fails the test.
        try {
            call.run();
        } catch (WebApplicationException e) {
            assertEquals(status, e.getResponse().getStatus());
            return;
        }
        fail("expected HTTP " + status);
    }

    public static String state(String projectName) {
        // String.valueOf turns a null state into "null" instead of throwing.
        return String.valueOf(service().getProjectInfo(projectName).getProjectState());
    }
}
