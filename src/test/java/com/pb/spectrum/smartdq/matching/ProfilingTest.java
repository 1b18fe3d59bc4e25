/*
 * Checks how semantic types are found for a project's columns through profiling. One test profiles
 * a four-row contacts file end to end and compares the type found for each column. Another drives
 * ProfilingInsightsExtractionManagerImpl with a stub submission manager that delivers the result
 * event before the run id is returned. The third slows the profiling queue so that a cancel
 * reaches a task that is still waiting.
 */
package com.pb.spectrum.smartdq.matching;

import static com.pb.spectrum.smartdq.matching.TestServer.await;
import static com.pb.spectrum.smartdq.matching.TestServer.service;
import static com.pb.spectrum.smartdq.matching.TestServer.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.pb.spectrum.profiling.api.ProfilingTask;
import com.pb.spectrum.profiling.api.ProfilingTaskEvent;
import com.pb.spectrum.profiling.api.ProfilingTaskSubmissionManager;
import com.pb.spectrum.smartdq.matching.common.source.FileSourceConfiguration;
import com.pb.spectrum.smartdq.matching.profilingintegration.ProfilingInsightsEventListener;
import com.pb.spectrum.smartdq.matching.profilingintegration.ProfilingInsightsExtractionManagerImpl;
import com.pb.spectrum.smartdq.matching.profilingintegration.SmartDqProfilingTaskSubmissionManager;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.WebApplicationException;

import org.junit.Test;

/** Semantic types of a project's columns, from the profiling service. */
public class ProfilingTest {

    /**
     * The header gives four columns, and the phone values come in several layouts that still have
     * to be recognised as Phone.
     */
    private static final String CONTACTS = "name,email,phone,birth\n"
            + "John Smith,john.smith@example.com,555-123-4567,1980-01-31\n"
            + "Mary Jones,mary@jones.org,(555) 987-6543,1975-12-02\n"
            + "Al Gore,al@gore.net,+1 555 222 3333,1948-03-31\n"
            + "Lin Wu,lin.wu@example.cn,555.444.5555x,2001-07-04\n";

    @Test
    public void detectsTheSemanticTypeOfEachColumn() throws Exception {
        File file = TestServer.file("profiling.csv", CONTACTS);
        // The project is created with no column mapping, so every column type comes from
        // profiling.
        TestServer.project("profiling", file);
        Map<String, String> status = await("profiling", service().startProfiling("profiling"));
        assertEquals("Completed", status.get("taskStatus"));
        assertEquals("Detecting semantic type completed", status.get("message"));
        assertEquals("ProfilingComplete", state("profiling"));

        // assertEquals compares the whole map, so the returned map must hold exactly these four
        // columns.
        Map<String, String> expected = new HashMap<>();
        expected.put("name", "NONE");
        expected.put("email", "Email");
        expected.put("phone", "Phone");
        expected.put("birth", "date");
        assertEquals(expected, service().getSemanticInfo("profiling"));
    }

    /**
     * The timeout makes the test fail instead of hang if the manager waits forever for an event it
     * has already lost.
     */
    @Test(timeout = 20000)
    public void aResultThatArrivesBeforeItsRunIdIsHandedBackIsKept() throws Exception {
        // The same listener instance is given to the manager and fired by the stub, so the early
        // event reaches the object the manager waits on.
        ProfilingInsightsEventListener events = new ProfilingInsightsEventListener();
        // The nesting runs file name, then column, then "SemanticType", then type, then share.
        Map<String, Map<String, Map<String, Map<String, Float>>>> analysis = Collections.singletonMap("fast.csv",
                Collections.singletonMap("email", Collections.singletonMap("SemanticType", Collections.singletonMap("Email", 1f))));
        ProfilingInsightsExtractionManagerImpl manager = new ProfilingInsightsExtractionManagerImpl();
        manager.setProfilingInsightsEventListener(events);
        manager.setSmartDqProfilingTaskSubmissionManager(new SmartDqProfilingTaskSubmissionManager() {
            @Override
            public long submitProfilingTask(ProfilingTask profilingTask) throws Exception {
                // The event for run 7 is handled on another thread. join(500) waits up to half a
                // second, so the event normally arrives before 7 is handed back to the manager.
                Thread run = new Thread(() -> events.handleEvent(new ProfilingTaskEvent(7, analysis)));
                run.start();
                run.join(500);
                return 7;
            }
        });
        FileSourceConfiguration source = new FileSourceConfiguration();
        source.setFileName("fast.csv");
        // The manager must still return the analysis for run 7 even though the event came before
        // it knew that id.
        assertEquals(analysis, manager.getProfilingInsights("fast", source, TrainingRulesTest.LISTENER));
    }

    @Test
    public void aCancelWhileProfilingWaitsEndsTheTaskAsCancelled() throws Exception {
        TestServer.project("profiling-cancel", TestServer.file("profiling-cancel.csv", CONTACTS));
        ProfilingTaskSubmissionManager profilingService = TestServer.bean(ProfilingTaskSubmissionManager.class);
        // The 4000 ms queue delay keeps the task waiting long enough for cancelTask to catch it.
        // The finally block sets the delay back to 1000 even if an assertion fails.
        profilingService.setQueueDelayMillis(4000);
        try {
            String task = service().startProfiling("profiling-cancel");
            service().cancelTask("profiling-cancel");
            assertEquals("Cancelled", await("profiling-cancel", task).get("taskStatus"));
            assertEquals("Profiling_Cancelled", state("profiling-cancel"));
        } finally {
            profilingService.setQueueDelayMillis(1000);
        }
        try {
            // No project with this name was created, so starting profiling is expected to answer
            // 404.
            service().startProfiling("profiling-none");
            fail("expected 404");
        } catch (WebApplicationException e) {
            assertEquals(404, e.getResponse().getStatus());
        }
    }
}
