/*
 * Deploys a small project through SmallDeployedProject and profiles its operation with
 * OperationProfilerWsCall. It then runs the operation with JobControlWsImpl and profiles again
 * until timing data appears. One Answer serves as callback for both the profiler and the job run:
 * profilingComplete keeps the first result, and done keeps the activity id that the timing data
 * must later name as its instance. Before the run the result carries a warning and no timing;
 * after it, the result holds the run named "Tidy up", the script's id on its first child, and no
 * warning.
 */
package com.alrania.integration.server.implementation.webservice.operation.profiling;

import static org.junit.Assert.assertEquals;

import com.alrania.integration.operation.profiling.data.ProfilingResult;
import com.alrania.integration.operation.profiling.data.TimingData;
import com.alrania.integration.operation.profiling.server.OperationProfilerCallback;

import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.client.ui.operation.jobcontrol.RunOperationCallback;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.impl.SmallDeployedProject;
import org.alrania.integration.server.implementation.webservice.interchange.jobcontrol.impl.JobControlWsImpl;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A deployed operation profiled through the client's OperationProfilerWsCall on the integration
 * server stand-in, before and after it has run.
 */
public class OperationProfilerWsCallTest {

    @Rule
    public BehindTheLogin login = new BehindTheLogin();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theProfileOfAnOperationHoldsItsRuns() throws Exception {
        SmallDeployedProject deployed = new SmallDeployedProject(login, tmp.newFolder("client"));
        OperationProfilerWsCall profiler = new OperationProfilerWsCall(login.cpp());
        Answer answer = new Answer();
        // The next lines read answer.result at once, relying on profilingComplete having been
        // called by the time profileOperation returns.
        profiler.profileOperation(deployed.operation.getID(), answer);
        assertEquals("The operation has not run on this server yet.", answer.result.getWarnings());
        assertEquals(0, answer.result.getTimingData().size());

        new JobControlWsImpl(login.cpp()).runOperation(deployed.operation.getID(), answer);
        // Polls up to 100 times, 100 ms apart (about 10 seconds), profiling again until the run's
        // timing data appears; if it never does, get(0) below throws.
        for (int i = 0; i < 100 && answer.result.getTimingData().isEmpty(); i++) {
            Thread.sleep(100);
            profiler.profileOperation(deployed.operation.getID(), answer);
        }
        TimingData run = answer.result.getTimingData().get(0);
        assertEquals("Tidy up", run.getAttribute("name"));
        // The instance attribute is the activity id handed to done, written as decimal text; for
        // example, 42 gives "42".
        assertEquals(String.valueOf(answer.instance), run.getAttribute("instance"));
        assertEquals(deployed.script.getID().toString(), run.getChildren().get(0).getAttribute("id"));
        assertEquals("", answer.result.getWarnings());
    }

    /**
     * Answer keeps only the latest values: each profilingComplete replaces result with results[0],
     * and each done replaces instance.
     */
    private static final class Answer implements OperationProfilerCallback, RunOperationCallback {
        ProfilingResult result;
        long instance;

        public void profilingComplete(OperationId id, ProfilingResult[] results) {
            result = results[0];
        }

        public void done(long activityId) {
            instance = activityId;
        }

        public void caught(Throwable t) {
            // Any failure from either service becomes an AssertionError, so the test fails at the
            // point of the call.
            throw new AssertionError(t);
        }

        /**
         * Cancellation is ignored here; the timing data would then never arrive, and get(0) would
         * fail after the polling ends.
         */
        public void cancelled() {
        }
    }
}
