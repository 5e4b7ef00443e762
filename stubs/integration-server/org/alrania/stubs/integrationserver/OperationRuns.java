/*
 * Stand-in for the integration server (see IntegrationServerStandIn): the runs of deployed
 * operations. Not the real server.
 */
package org.alrania.stubs.integrationserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Pattern;

import org.alrania.integration.data.entity.EntityType;

/**
 * The runs of deployed operations. The stand-in runs no transformation: a run is queued (status
 * pending), then running, then logged as finished with success; it records its source data (the
 * data sent with it, else what the source in its pipeline holds, see {@link #sourceData}, else none),
 * a result file holding that data in the stand-in's folder,
 * resultfiles/, and, for an operation with a Salesforce bulk process in its pipeline, that bulk
 * process's instance. Each finished run adds its lines to the day's operation log
 * (logs/operations/operation_yyyyMMdd.log), and a run of an operation in debug mode writes its
 * debug log (logs/debug/<operation id>_<run id>.log), which the server-admin service lists.
 */
final class OperationRuns {

    /** The server's ids of the log statuses (033's LogStatus). */
    static final int PENDING = 0;
    static final int CANCELED = 1;
    static final int RUNNING = 2;
    static final int SUCCESS = 3;

    /** The ids of the source location types that runs read (DataLocationType's). */
    private static final String FILE_SHARE = "3", HTTP = "9", TEMPORARY_STORAGE = "15", LOCAL_FILE = "16";

    /** How long a run stays queued, then running. */
    static final long QUEUED_MILLIS = 1000;
    static final long RUNNING_MILLIS = 500;

    static final class Run {
        final long id;
        final String operationGuid;
        final String operationName;
        final String projectGuid;
        /** Whether the operation runs in debug mode (its debug_mode property is 1). */
        final boolean debugMode;
        /** The ids of the entities in the operation's pipeline. */
        final List<String> activities;
        /** The Salesforce bulk process in the pipeline, or null. */
        final String bulkLoadGuid;
        final String sourceData;
        final Date received = new Date();
        Date started;
        Date statusTime = received;
        int status = PENDING;
        String message = "Queued";
        String resultFileGuid;
        File resultFile;
        boolean sourceHistoryDeleted;

        Run(long id, DeployedProjects.Entity operation, List<String> activities, String bulkLoadGuid, String sourceData) {
            this.id = id;
            this.operationGuid = operation.id;
            this.operationName = operation.name();
            this.projectGuid = operation.project.guid;
            this.debugMode = "1".equals(operation.properties.get("debug_mode"));
            this.activities = activities;
            this.bulkLoadGuid = bulkLoadGuid;
            this.sourceData = sourceData;
        }

        long sourceBytes() {
            return sourceData == null ? 0 : sourceData.getBytes(StandardCharsets.UTF_8).length;
        }

        long sourceRecords() {
            return sourceData == null || sourceData.isEmpty() ? 0 : sourceData.split("\r?\n").length;
        }

        boolean isDone() {
            return status != PENDING && status != RUNNING;
        }
    }

    private final List<Run> runs = new ArrayList<Run>();
    private final Timer timer = new Timer("Operation runs of the integration server stand-in", true);

    /** Queues a run of the deployed operation of that id; null if no such operation is deployed. */
    Run queue(final ServerState state, String operationGuid, String sourceData) {
        DeployedProjects projects = state.part(DeployedProjects.class);
        final Run run;
        synchronized (projects) {
            DeployedProjects.Entity operation = projects.entity(operationGuid);
            if (operation == null || operation.typeId != EntityType.Operation.getId()) {
                return null;
            }
            List<String> activities = new ArrayList<String>();
            String bulkLoad = null;
            for (Map<String, String> activity : operation.project.rows("operationpipelines", operationGuid)) {
                String id = activity.get("Activity_ID");
                activities.add(id);
                DeployedProjects.Entity entity = projects.entity(id);
                if (entity != null && entity.typeId == EntityType.SalesforceBulkLoad.getId()) {
                    bulkLoad = id;
                }
            }
            if (sourceData == null) {
                try {
                    sourceData = sourceData(state, operation);
                } catch (IOException e) {
                    // a run of a source that cannot be read has no source data
                }
            }
            synchronized (this) {
                run = new Run(runs.size() + 1, operation, activities, bulkLoad, sourceData);
                runs.add(run);
            }
        }
        timer.schedule(new TimerTask() {
            public void run() {
                start(run);
            }
        }, QUEUED_MILLIS);
        timer.schedule(new TimerTask() {
            public void run() {
                finish(state, run);
            }
        }, QUEUED_MILLIS + RUNNING_MILLIS);
        return run;
    }

    /**
     * The source data of a run of that operation, read from the first source in its pipeline: the
     * files of a local folder or file share, or of that folder of the server's temporary storage,
     * whose names match the source's file filter ("*.csv", several split by ';' or ','), one after
     * another in name order; or what its HTTP URL answers (with the source's login). Null where the
     * pipeline has no such source.
     */
    static String sourceData(ServerState state, DeployedProjects.Entity operation) throws IOException {
        DeployedProjects projects = state.part(DeployedProjects.class);
        for (Map<String, String> activity : operation.project.rows("operationpipelines", operation.id)) {
            DeployedProjects.Entity source = projects.entity(activity.get("Activity_ID"));
            if (source == null || source.typeId != EntityType.Source.getId()) {
                continue;
            }
            Map<String, String> p = source.properties;
            String type = String.valueOf(p.get("source_type_id"));
            if (type.equals(HTTP)) {
                URLConnection connection = new URL(p.get("httpurl")).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                if (p.get("login") != null && !p.get("login").isEmpty()) {
                    connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
                            String.format("%s:%s", p.get("login"), p.get("password") == null ? "" : p.get("password"))
                                    .getBytes(StandardCharsets.UTF_8)));
                }
                try (InputStream in = connection.getInputStream()) {
                    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            if (!type.equals(LOCAL_FILE) && !type.equals(FILE_SHARE) && !type.equals(TEMPORARY_STORAGE)) {
                return null;
            }
            File folder = new File(p.get("locator") == null ? "" : p.get("locator"));
            if (type.equals(TEMPORARY_STORAGE)) {
                folder = new File(new File(state.folder(), "tempstorage"), folder.getPath());
            }
            String[] names = folder.list();
            if (names == null) {
                throw new IOException(String.format("The folder %s does not exist on the server", folder));
            }
            Arrays.sort(names);
            StringBuilder regex = new StringBuilder();
            String filter = p.get("file_name") == null || p.get("file_name").trim().isEmpty() ? "*" : p.get("file_name");
            for (String part : filter.split("[;,]")) {
                regex.append(regex.length() == 0 ? "" : "|")
                        .append(Pattern.quote(part.trim()).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q"));
            }
            Pattern matches = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
            StringBuilder data = new StringBuilder();
            for (String name : names) {
                File file = new File(folder, name);
                if (file.isFile() && matches.matcher(name).matches()) {
                    data.append(data.length() == 0 || data.charAt(data.length() - 1) == '\n' ? "" : "\n")
                            .append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                }
            }
            return data.toString();
        }
        return null;
    }

    private synchronized void start(Run run) {
        if (run.status == PENDING) {
            run.status = RUNNING;
            run.started = new Date();
            run.statusTime = run.started;
            run.message = "Running";
        }
    }

    private void finish(ServerState state, Run run) {
        File folder = new File(state.folder(), "resultfiles");
        String guid = UUID.randomUUID().toString();
        File file = new File(folder, guid);
        try {
            folder.mkdirs();
            Files.write(file.toPath(), (run.sourceData == null ? "" : run.sourceData).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            file = null;
        }
        synchronized (this) {
            if (run.status != RUNNING) {
                return;
            }
            run.resultFileGuid = file == null ? null : guid;
            run.resultFile = file;
            run.status = SUCCESS;
            run.statusTime = new Date();
            run.message = "The operation ran on the integration server stand-in, which runs no transformation.";
        }
        log(state, run);
    }

    /** Adds the finished run to the day's operation log and, in debug mode, writes its debug log. */
    private static void log(ServerState state, Run run) {
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String lines = String.format("%s [%d] Operation \"%s\" (%s) received%n%s [%d] Started, source data %d bytes, %d records%n"
                + "%s [%d] Success: %s%n", time.format(run.received), run.id, run.operationName, run.operationGuid,
                time.format(run.started), run.id, run.sourceBytes(), run.sourceRecords(), time.format(run.statusTime), run.id,
                run.message);
        try {
            File operations = new File(state.folder(), "logs/operations");
            operations.mkdirs();
            Files.write(new File(operations, new SimpleDateFormat("'operation_'yyyyMMdd'.log'").format(run.statusTime)).toPath(),
                    lines.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            if (run.debugMode) {
                File debug = new File(state.folder(), "logs/debug");
                debug.mkdirs();
                Files.write(new File(debug, String.format("%s_%d.log", run.operationGuid, run.id)).toPath(),
                        (lines + String.format("%s [%d] Source data:%n%s%n", time.format(run.statusTime), run.id,
                                run.sourceData == null ? "" : run.sourceData)).getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // the run stays finished; only its log lines are lost
        }
    }

    /** Cancels the queued runs of those ids (-1 for all); the ids of those cancelled. */
    synchronized List<Long> cancel(long[] ids) {
        List<Long> cancelled = new ArrayList<Long>();
        for (Run run : runs) {
            if (run.status != PENDING) {
                continue;
            }
            for (long id : ids) {
                if (id == -1 || id == run.id) {
                    run.status = CANCELED;
                    run.statusTime = new Date();
                    run.message = "Canceled";
                    cancelled.add(run.id);
                    break;
                }
            }
        }
        return cancelled;
    }

    synchronized List<Run> all() {
        return new ArrayList<Run>(runs);
    }
}
