/*
 * Runs validation and then the export on a new thread named "export-job", reports to a progress
 * job and hands each result to the UI thread with asyncExec. Connections open lazily, one per
 * saved connection id, and are shared by validation and the run. All of them are closed in
 * finally. validate collects every problem instead of stopping at the first, and any problem
 * prevents the run.
 */
package t3.utils.jobs.dialogs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import app.utils.connman.ConnectionConfig;
import app.utils.connman.ConnectionHandle;
import app.utils.connman.ConnectionManager;
import t3.utils.export.ExportJob;
import t3.utils.export.item.ExportItem;
import t3.utils.export.source.ExportSourceCollection;
import t3.utils.progress.ProgressJobs;
import t3.utils.progress.ProgressReporter;

/**
 * Validates an export job against the servers and runs it in the background: every unit's source
 * collection must exist (unless it ran before) and its target be valid.
 */
public class ValidationDialog {

    private final ProgressJobs panel;
    private final ConnectionManager connectionManager;
    private final Supplier<Shell> shell;

    public ValidationDialog(ProgressJobs panel, ConnectionManager connectionManager, Supplier<Shell> shell) {
        this.panel = panel;
        this.connectionManager = connectionManager;
        this.shell = shell;
    }

    /** Starts the validation and, unless validateOnly, the run; returns the background thread. */
    public Thread run(ExportJob job, DefaultValidationHandler handler, boolean validateOnly) {
        // The shell and display are read on the calling thread; the worker reaches the UI only
        // through display.asyncExec.
        Shell owner = shell.get();
        Display display = owner.getDisplay();
        Thread thread = new Thread(() -> {
            ProgressReporter reporter = panel.builder().newJob("Export").start();
            Map<UUID, ConnectionHandle> open = new LinkedHashMap<>();
            // Repeated ids reuse one handle, for example three units on the same saved connection
            // open a single connection.
            Function<UUID, ConnectionHandle> connections = id -> open.computeIfAbsent(id, this::connect);
            try {
                List<String> problems = validate(job, connections);
                // Problems go to the reporter joined by "; " and to the handler, which joins them
                // with newlines.
                if (!problems.isEmpty()) {
                    reporter.report("Validation", String.join("; ", problems));
                    display.asyncExec(() -> handler.onInvalid(owner, problems));
                } else if (!validateOnly) {
                    String outcome = job.run(connections);
                    reporter.report("Export", outcome);
                    display.asyncExec(() -> handler.onDone(owner, outcome));
                }
            } catch (RuntimeException e) {
                reporter.report("Export", "failed: " + e.getMessage());
                display.asyncExec(() -> handler.onFailure(owner, e));
            } finally {
                // Handles opened during validation stay open for the run and are closed only here.
                open.values().forEach(ConnectionHandle::close);
            }
        }, "export-job");
        thread.start();
        return thread;
    }

    static List<String> validate(ExportJob job, Function<UUID, ConnectionHandle> connections) {
        List<String> problems = new ArrayList<>();
        // Units are numbered from 1 in the order of job.items().
        int number = 0;
        for (Object o : job.items()) {
            ExportItem item = (ExportItem) o;
            number++;
            // A stale unit is counted but not checked, so numbers still match positions; if unit 2
            // is stale, the next unit is still reported as #3.
            if (item.isStale()) {
                continue;
            }
            if (!item.isTargetValid()) {
                problems.add("The target of export unit #" + number + " is invalid.");
            }
            ExportSourceCollection source = (ExportSourceCollection) item.source();
            if (!source.isSkipValidation()) {
                boolean exists = false;
                // Every collection name in the first-level database is compared with the second
                // level.
                for (String name : connections.apply(source.id()).getDatabase(source.getFirstLevel()).listCollectionNames()) {
                    // The comparison is exact and case-sensitive, and |= keeps scanning after a
                    // match.
                    exists |= name.equals(source.getSecondLevel());
                }
                if (!exists) {
                    problems.add("The source collection of export unit #" + number + " (" + source.displayName() + ") does not exist.");
                }
            }
        }
        return problems;
    }

    private ConnectionHandle connect(UUID id) {
        ConnectionConfig config = connectionManager.getConfig(id);
        // A saved connection that no longer exists fails here, and run reports it through its
        // RuntimeException handler.
        if (config == null) {
            throw new IllegalStateException("The saved connection " + id + " no longer exists");
        }
        try {
            return connectionManager.getConnector().connect(config);
        } catch (Exception e) {
            // Any connector failure is wrapped with its cause and the connection's name so that
            // run can report it.
            throw new IllegalStateException("Cannot connect to " + config.getName() + ": " + e.getMessage(), e);
        }
    }
}
