/*
 * Tests the connections of project entities on a background UiJob and reports start, progress,
 * each result, stop and completion to listeners. testAllEndpoints submits a TestJob, which sets
 * the state to RUNNING and walks the factories in order. For each factory it tests the entities
 * that pass both the factory's filter and the user filter, saving each entity on the UI thread
 * first. The state is shared between the job thread and callers of stop(); stop() flips it to
 * STOPPED, which the loop checks before each entity.
 */
package org.alrania.integration.client.ui.interchange.testconnection;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.job.UiJobProgressMonitorAdapter;
import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.test.EmptyTestConnectionHistory;
import org.alrania.integration.data.test.TestConnectionHistory;
import org.alrania.integration.data.test.TestConnectionResult;
import org.alrania.lang.exception.ExceptionHandler;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.util.string.StringLimiter;

public final class AllEndpointsTester {

    /**
     * Copied once, so the factory order fixed here is the order in which entity types are tested.
     */
    private final ImmutableList<ConnectionTesterFactory> factories;

    /**
     * Volatile because these are set from other threads while the job thread reads them; a new run
     * picks up whatever values are current.
     */
    private volatile TestConnectionHistory testHistory = new EmptyTestConnectionHistory();
    private volatile EntityFilter filter = EntityFilters.ACCEPTS_ALL;

    /**
     * Copy-on-write, so listeners can be added or removed while the job thread is iterating to
     * fire events.
     */
    private final List<TestAllConnectionsListener> listeners = Lists.newCopyOnWriteArrayList();


    public AllEndpointsTester(Iterable<ConnectionTesterFactory> factories) {
        this.factories = ImmutableList.copyOf(factories);
    }


    public void setTestHistory(TestConnectionHistory testHistory) {
        this.testHistory = Preconditions.checkNotNull(testHistory);
    }

    public void setFilter(EntityFilter filter) {
        this.filter = Preconditions.checkNotNull(filter);
    }

    public void addTestListener(TestAllConnectionsListener listener) {
        listeners.add(listener);
    }

    public void removeTestListener(TestAllConnectionsListener listener) {
        listeners.remove(listener);
    }

    /**
     * Ignored while a run is in progress; from STOPPED or DONE it starts a new run. Progress
     * messages set by the job are forwarded to every listener as progressUpdate.
     */
    public void testAllEndpoints(IntegrationProject project) {
        if (getState() == State.RUNNING)
            return;

        TestJob job = new TestJob(project);
        job.addProgressMonitor(new UiJobProgressMonitorAdapter()
        {
            @Override
            public void setMessage(String message)
            {
                for (TestAllConnectionsListener listener : listeners)
                    listener.progressUpdate(message);
            }
        });
        job.submit();
    }


    private enum State {
        STOPPED, RUNNING, DONE
    }

    private State state = State.STOPPED;
    private synchronized State getState() {
        return state;
    }
    private synchronized void setState(State state) {
        this.state = state;
    }

    /**
     * Ignored unless RUNNING. Otherwise it sets STOPPED and notifies listeners; an entity test
     * already under way still finishes, but the loop stops before the next entity.
     */
    public void stop() {
        if (getState() != State.RUNNING)
            return;
        setState(State.STOPPED);
        fireTestStopped();
    }

    private void fireTestStopped() {
        for (TestAllConnectionsListener listener : listeners)
            listener.testStopped();
    }

    private class TestJob extends UiJob
    {
        private final IntegrationProject project;

        public TestJob(IntegrationProject project) {
            super("Testing all connections");
            this.project = project;
            // An uncaught failure is logged and then routed through stop(), so listeners still get
            // testStopped.
            setUncaughtExceptionHandler(new ExceptionHandler<Throwable>() {
                @Override
                public void caught(Throwable e) {
                    ErrorLog.attention(AllEndpointsTester.class, null, e);
                    stop();
                }
            });
        }

        @Override
        protected void runImpl() throws InterruptedException
        {
            setState(State.RUNNING);
            fireTestStarted();

            // If a factory's entity loop is cut short, no later factory runs. On cancellation the
            // method returns at once, leaving the notification to onJobCancelled.
            for (ConnectionTesterFactory factory : factories)
            {
                boolean succeeded = testEntitiesOfType(factory);
                if (!succeeded)
                {
                    if (isCancelled())
                        return;
                    break;
                }
            }

            // testDone fires only if nothing stopped the run. For example, a null result calls
            // stop(), the state becomes STOPPED, and the done event is skipped.
            if (getState() == State.RUNNING)
                onDone();
        }

        private void fireTestStarted() {
            for (TestAllConnectionsListener listener : listeners)
                listener.testStarted();
        }

        /**
         * Returns false before testing the next entity once the job is cancelled or the state has
         * left RUNNING. It returns true when every entity was tested, including when none matched.
         */
        private boolean testEntitiesOfType(ConnectionTesterFactory factory) {
            for (IntegrationEntity item : getItemsToTest(factory)) {
                if (isCancelled() || getState() != State.RUNNING) { return false; }
                testConnection(item, factory);
            }
            return true;
        }

        /**
         * Both filters must accept an entity. The filtering is a lazy view, so project entities
         * are read as the loop advances.
         */
        private Iterable<IntegrationEntity> getItemsToTest(ConnectionTesterFactory factory) {
            return Iterables.filter(project.getAllEntities(), EntityFilters.and(
                    factory.getApplicableItemsFilter(),
                    filter));
        }

        private void testConnection(
                final IntegrationEntity e,
                ConnectionTesterFactory factory) {
            // The save runs on the UI thread. If saveIfDirty returns false, the entity is not
            // tested and the whole run stops.
            boolean saved = saveIfDirty(e);
            if (saved) {
                String name = '"' + StringLimiter.limit(e.getName(), 50) + '"';
                setMessage("Testing the connection to " + name);
                TestConnectionResult result = factory.getConnectionTester(e).testConnection();
                processResult(result);
                setMessage("Done testing " + name);
            } else {
                stop();
            }
        }

        private boolean saveIfDirty(final IntegrationEntity e) {
            return UiThreadSupplier.call(new Supplier<Boolean>() {
                @Override
                public Boolean get() {
                    return UiCompanion.of(e).saveIfDirty();
                }
            });
        }

        /**
         * A null result means no result could be computed. Here it stops the whole run instead of
         * being recorded or reported as an error.
         */
        private void processResult(TestConnectionResult result) {
            if (result == null) {
                stop();
            } else {
                // Listeners are notified before the result is added to the history.
                fireConnectionResult(result);
                testHistory.add(result);
            }
        }

        private void fireConnectionResult(TestConnectionResult result) {
            for (TestAllConnectionsListener listener : listeners)
                listener.connectionWasTested(result);
        }


        @Override
        protected void onJobCancelled() {
            stop();
        }

        private void onDone() {
            setState(State.DONE);
            fireTestDone();
        }

        private void fireTestDone() {
            for (TestAllConnectionsListener listener : listeners)
                listener.testDone();
        }

    }

}
