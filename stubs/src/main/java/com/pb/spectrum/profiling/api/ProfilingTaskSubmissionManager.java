/*
 * Stand-in for the host's profiling service, kept in stubs/ because the host and its profiling
 * engine are not part of this module. A run answers a new id at once; on its own thread, after
 * the queue delay, it reads each table's file through the data source stand-in, computes for each
 * column the share of its non-empty values that look like each semantic type a pattern can tell,
 * and dispatches a ProfilingTaskEvent with the run id through the product event manager.
 */
package com.pb.spectrum.profiling.api;

import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.api.event.ProductEventManager;
import com.pb.spectrum.iosdk.datasource.DataSourceReader;
import com.pb.spectrum.iosdk.datasource.DataSourceReaderFactory;
import com.pb.spectrum.smartdq.matching.common.source.FileSourceConfiguration;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProfilingTaskSubmissionManager {

    private static final Log LOG = LogFactory.getLog(ProfilingTaskSubmissionManager.class);

    private static final Map<String, Pattern> SEMANTIC_TYPE_PATTERNS = new LinkedHashMap<>();

    static {
        SEMANTIC_TYPE_PATTERNS.put("Email", Pattern.compile("[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)+"));
        SEMANTIC_TYPE_PATTERNS.put("Phone", Pattern.compile("(\\+?[0-9]{1,3}[ .-]?)?\\(?[0-9]{3}\\)?[ .-]?[0-9]{3}[ .-]?[0-9]{4}"));
        SEMANTIC_TYPE_PATTERNS.put("PostalCode", Pattern.compile("[0-9]{5}(-[0-9]{4})?|[A-Z][0-9][A-Z] ?[0-9][A-Z][0-9]"));
        SEMANTIC_TYPE_PATTERNS.put("date", Pattern.compile("[0-9]{4}[-/.][0-9]{1,2}[-/.][0-9]{1,2}|[0-9]{1,2}[-/.][0-9]{1,2}[-/.][0-9]{4}"));
        SEMANTIC_TYPE_PATTERNS.put("SSN", Pattern.compile("[0-9]{3}-[0-9]{2}-[0-9]{4}"));
        SEMANTIC_TYPE_PATTERNS.put("CreditCard", Pattern.compile("[0-9]{4}([ -]?[0-9]{4}){3}"));
        SEMANTIC_TYPE_PATTERNS.put("Gender", Pattern.compile("(?i)m|f|male|female"));
    }

    private final AtomicLong runIds = new AtomicLong();
    private ProductEventManager productEventManager;
    private DataSourceReaderFactory dataSourceReaderFactory;
    private long queueDelayMillis = 1000;

    public void setProductEventManager(ProductEventManager productEventManager) {
        this.productEventManager = productEventManager;
    }

    public void setDataSourceReaderFactory(DataSourceReaderFactory dataSourceReaderFactory) {
        this.dataSourceReaderFactory = dataSourceReaderFactory;
    }

    /** How long a run waits in the service's queue before it starts. */
    public void setQueueDelayMillis(long queueDelayMillis) {
        this.queueDelayMillis = queueDelayMillis;
    }

    public long submitTask(ProfilingTask profilingTask) {
        long runId = runIds.incrementAndGet();
        Thread run = new Thread(() -> {
            try {
                Thread.sleep(queueDelayMillis);
                Map<String, Map<String, Map<String, Map<String, Float>>>> analysis = new HashMap<>();
                for (Table table : profilingTask.getConnectionSource().getTables()) {
                    analysis.put(table.getName(), profile(table));
                }
                productEventManager.dispatchSynch(new ProfilingTaskEvent(runId, analysis));
            } catch (Exception e) {
                LOG.error("Profiling run " + runId + " failed", e);
            }
        }, "profiling-run-" + runId);
        run.setDaemon(true);
        run.start();
        return runId;
    }

    private Map<String, Map<String, Map<String, Float>>> profile(Table table) throws Exception {
        FileSourceConfiguration source = new FileSourceConfiguration();
        source.setFields(table.getColumns());
        source.setFileConfigurationProperties(table.getTableProperties());
        DataSourceReader reader = dataSourceReaderFactory.create(source.createDataSourceConfiguration(), null);
        Map<String, Map<String, Integer>> matches = new HashMap<>();
        Map<String, Integer> nonEmpty = new HashMap<>();
        try {
            reader.init();
            DataMap record;
            while ((record = reader.read()) != null) {
                for (Map.Entry<String, Object> field : record.entrySet()) {
                    String value = String.valueOf(field.getValue()).trim();
                    Map<String, Integer> columnMatches = matches.computeIfAbsent(field.getKey(), key -> new HashMap<>());
                    if (value.isEmpty()) {
                        continue;
                    }
                    nonEmpty.merge(field.getKey(), 1, Integer::sum);
                    SEMANTIC_TYPE_PATTERNS.forEach((type, pattern) -> {
                        if (pattern.matcher(value).matches()) {
                            columnMatches.merge(type, 1, Integer::sum);
                        }
                    });
                }
            }
        } finally {
            reader.close();
        }
        Map<String, Map<String, Map<String, Float>>> columns = new HashMap<>();
        matches.forEach((column, counts) -> {
            Map<String, Float> shares = new HashMap<>();
            counts.forEach((type, count) -> shares.put(type, count / (float) nonEmpty.get(column)));
            columns.put(column, Collections.singletonMap("SemanticType", shares));
        });
        return columns;
    }
}
