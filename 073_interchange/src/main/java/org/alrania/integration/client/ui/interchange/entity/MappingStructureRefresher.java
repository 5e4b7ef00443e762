/*
 * Regenerates the input and/or output mapping structures of a transformation and stores the
 * results. Each public refresh call builds a single-use RefreshStructuresJob, copies the
 * registered progress monitors onto it, submits it, and blocks on a latch until the worker
 * finishes, fails or the job is cancelled. On a non-null result the structures are set on the
 * transformation, its deploy-dirty flag is raised, and each structure is written to the configured
 * cache; on null, the transformation is left unchanged. A MappingTreeStructureException thrown
 * while building is carried back and rethrown on the calling thread.
 */
package org.alrania.integration.client.ui.interchange.entity;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;

import org.alrania.application.Application;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.LoggingExceptionHandler;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.job.UiJobProgressMonitor;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.client.mapping.MappingStructureFactory;
import org.alrania.integration.client.structure.cache.CacheWriter;
import org.alrania.integration.client.structure.cache.InputAndOutputMappingTreeStructureCache;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructureException;
import org.alrania.lang.exception.ExceptionHandler;

public final class MappingStructureRefresher {

    private final MappingStructureFactory structureFactory;
    /**
     * Copy-on-write list: each refresh iterates a snapshot, so monitors added or removed meanwhile
     * only affect later refreshes.
     */
    private final List<UiJobProgressMonitor> progressMonitors = Lists.newCopyOnWriteArrayList();
    /**
     * Refreshed structures are written to this cache; setCache replaces it and rejects null.
     */
    private InputAndOutputMappingTreeStructureCache cache = InputAndOutputMappingTreeStructureCache.EMPTY;
    private Logger logger = Logger.getAnonymousLogger();

    public MappingStructureRefresher(MappingStructureFactory factory) {
        structureFactory = Preconditions.checkNotNull(factory);
        // The default anonymous logger is switched off, so logSuccess writes nothing unless
        // setLogger supplies a logger that accepts INFO.
        logger.setLevel(Level.OFF);
    }

    public void setCache(InputAndOutputMappingTreeStructureCache cache) {
        this.cache = Preconditions.checkNotNull(cache);
    }

    public void setLogger(Logger logger) {
        this.logger = Preconditions.checkNotNull(logger);
    }

    /** {@link Transformation#setDeployDirty(boolean) Flags} the transformation as dirty. */
    @Nullable
    public MappingTreeStructure refreshInputStructure(Transformation tx)
            throws MappingTreeStructureException {
        MappingTreeStructure input = RefreshStructuresJob.refreshInput(
                tx, structureFactory, progressMonitors, logger);
        // A null result means the factory produced no structure (the job then cancels itself), the
        // worker failed with an exception other than MappingTreeStructureException, or the wait
        // was interrupted; in each case the transformation is not touched.
        if (input != null) {
            tx.setInputMappingStructure(input);
            tx.setDeployDirty(true);
            cacheInputStructure(tx, input);
        }
        return input;
    }

    /** {@link Transformation#setDeployDirty(boolean) Flags} the transformation as dirty. */
    @Nullable
    public MappingTreeStructure refreshOutputStructure(Transformation tx)
            throws MappingTreeStructureException {
        MappingTreeStructure output = RefreshStructuresJob.refreshOutput(
                tx, structureFactory, progressMonitors, logger);
        if (output != null) {
            tx.setOutputMappingStructure(output);
            tx.setDeployDirty(true);
            cacheOutputStructure(tx, output);
        }
        return output;
    }

    /** {@link Transformation#setDeployDirty(boolean) Flags} the transformation as dirty. */
    @Nullable
    public MappingTreeStructure[] refreshInputAndOuputStructures(Transformation tx)
            throws MappingTreeStructureException {
        MappingTreeStructure[] structures = RefreshStructuresJob.refreshTransformation(
                tx, structureFactory, progressMonitors, logger);
        // Non-null only when both structures were built; index 0 holds the input and index 1 the
        // output.
        if (structures != null) {
            logSuccess(structures);
            tx.setMappingStructures(structures[0], structures[1]);
            tx.setDeployDirty(true);
            cacheInputStructure(tx, structures[0]);
            cacheOutputStructure(tx, structures[1]);
        } else {
            log("The mapping structures were not refreshed. This probably means that an error occurred.");
        }
        return structures;
    }

    private void logSuccess(MappingTreeStructure[] structures) {
        // The level check avoids building the two structure dumps when INFO is off.
        if (logger.isLoggable(Level.INFO)) {
            log("New mapping structures have been generated.");
            log("Input:\n" + structures[0].getString());
            log("Output:\n" + structures[1].getString());
        }
    }

    private void log(String msg) {
        logger.info(msg);
    }

    public void addProgressMonitor(UiJobProgressMonitor progressMonitor) {
        progressMonitors.add(progressMonitor);
    }

    public void removeProgressMonitor(UiJobProgressMonitor progressMonitor) {
        progressMonitors.remove(progressMonitor);
    }

    private void cacheInputStructure(Transformation tx, MappingTreeStructure input) {
        cacheStructure(tx, input, CacheWriter.newInputWriter());
    }

    private void cacheOutputStructure(Transformation tx, MappingTreeStructure output) {
        cacheStructure(tx, output, CacheWriter.newOutputWriter());
    }

    /**
     * The error handler is attached before the write, so a cache failure is reported through a
     * LoggingExceptionHandler that names the transformation ID.
     */
    private void cacheStructure(Transformation transaction, MappingTreeStructure input,
            CacheWriter writer) {
        writer.setErrorHandler(new LoggingExceptionHandler(MappingStructureRefresher.class,
                "Failed to update the mapping structure cache for the transformation with ID = "
                    + transaction.getID()));
        writer.addToCache(cache, transaction.getID(), input);
    }

    /**
     * Single-use job whose latch of count 1 releases the waiting caller; it is counted down in the
     * runnable's finally block, in the worker's failure handler and on cancellation, and
     * countdowns after the first have no effect.
     */
    private static final class RefreshStructuresJob extends UiJob {

        private final Transformation tx;
        private final MappingStructureFactory structureFactory;
        /**
         * input, output and error are written on the worker thread and read by the caller only
         * after latch.await, which orders those writes before the reads.
         */
        private MappingTreeStructure input;
        private MappingTreeStructure output;
        private final Logger logger;
        private final CountDownLatch latch = new CountDownLatch(1);
        private final boolean doInput;
        private final boolean doOutput;
        /**
         * Set by cancelProcess and checked together with isCancelled between the input and output
         * steps.
         */
        private volatile boolean stop;
        private MappingTreeStructureException error;

        public static MappingTreeStructure refreshInput(Transformation tx,
                MappingStructureFactory structureFactory,
                List<UiJobProgressMonitor> progressMonitors, Logger logger)
                        throws MappingTreeStructureException {
            RefreshStructuresJob job = new RefreshStructuresJob(tx, structureFactory, true, false, logger);
            for (UiJobProgressMonitor progressMonitor : progressMonitors) {
                job.addProgressMonitor(progressMonitor);
            }
            job.submit();
            return job.getInputStructure();
        }

        public static MappingTreeStructure refreshOutput(Transformation tx,
                MappingStructureFactory structureFactory,
                List<UiJobProgressMonitor> progressMonitors, Logger logger)
                        throws MappingTreeStructureException {
            RefreshStructuresJob job = new RefreshStructuresJob(tx, structureFactory, false, true, logger);
            for (UiJobProgressMonitor progressMonitor : progressMonitors) {
                job.addProgressMonitor(progressMonitor);
            }
            job.submit();
            return job.getOutputStructure();
        }

        public static MappingTreeStructure[] refreshTransformation(Transformation tx,
                MappingStructureFactory structureFactory,
                List<UiJobProgressMonitor> progressMonitors, Logger logger)
                            throws MappingTreeStructureException {
            // With both flags true, the output step runs only if the input step neither cancelled
            // nor failed; e.g. a null input leaves output null too, so null is returned.
            RefreshStructuresJob job = new RefreshStructuresJob(tx, structureFactory, true, true, logger);
            for (UiJobProgressMonitor progressMonitor : progressMonitors) {
                job.addProgressMonitor(progressMonitor);
            }
            job.submit();
            MappingTreeStructure input = job.getInputStructure();
            MappingTreeStructure output = job.getOutputStructure();
            return (input != null && output != null) ? new MappingTreeStructure[] {input, output}
                    : null;
        }

        private RefreshStructuresJob(Transformation tx, MappingStructureFactory structureFactory,
                boolean createInputStructure, boolean createOutputStructure, Logger logger) {
            super("Refreshing the mapping structures for the transformation \"" + tx.getName()
                    + "\"");
            assert createInputStructure || createOutputStructure;
            this.structureFactory = structureFactory;
            this.tx = tx;
            doInput = createInputStructure;
            doOutput = createOutputStructure;
            this.logger = logger;
        }

        @Override
        protected void runImpl() throws InterruptedException {
            ApplicationWorker.SafeRunnable rf = new ApplicationWorker.SafeRunnable() {
                @Override
                public void run() {
                    try {
                        // Cancellation is checked before any work and again between the two steps,
                        // so a job cancelled before the worker starts leaves both structures null.
                        if (isCancelled()) {
                            return;
                        }
                        if (doInput) {
                            createInputStructure();
                        }
                        if (isCancelled() || stop) {
                            return;
                        }
                        if (doOutput) {
                            createOutputStructure();
                        }
                        setMessage("Done");
                    } catch (MappingTreeStructureException e) {
                        // A MappingTreeStructureException is kept in error so that the getters
                        // rethrow it to the caller; any other exception is only logged, leaving
                        // the structures null.
                        error = e;
                        logError(e);
                    } catch (Exception e) {
                        logError(e);
                    } finally {
                        // Counting down in finally releases the waiting caller on every exit,
                        // including the early returns.
                        latch.countDown();
                    }
                }
            };
            // Handles failures reported by the worker itself and also releases the latch, so the
            // caller does not wait forever.
            ExceptionHandler<Throwable> ffEh = new ExceptionHandler<Throwable>() {
                @Override
                public void caught(Throwable exception) {
                    logError(exception);
                    latch.countDown();
                }
            };
            Application.getWorker().submitForParallelAndWait(rf, ffEh);
        }

        private void log(String message) {
            if (logger != null) {
                logger.info(message);
            }
        }

        @Override
        protected void onJobCancelled() {
            // Releases a caller blocked in a getter when the job is cancelled; the getters then
            // return whatever was built so far.
            latch.countDown();
        }

        private void createInputStructure() throws MappingTreeStructureException {
            String msg = "Refreshing the input structure";
            log(msg);
            setMessage(msg);
            input = structureFactory.getInputStructure(tx);
            if (input == null) {
                // A null result from the factory is treated as cancellation: the job is cancelled
                // and stop is set, and from then on logError reports nothing for this job.
                cancelProcess();
            }
        }

        private void cancelProcess() {
            log("The refresh job was cancelled.");
            super.cancel();
            stop = true;
        }

        private void createOutputStructure() throws MappingTreeStructureException {
            String msg = "Refreshing the output structure";
            log(msg);
            setMessage(msg);
            output = structureFactory.getOutputStructure(tx);
            if (output == null) {
                cancelProcess();
            }
        }

        private MappingTreeStructure getInputStructure() throws MappingTreeStructureException {
            try {
                // Blocks until the latch is released; if the waiting thread is interrupted, its
                // interrupt flag is restored and null is returned instead of a structure.
                latch.await();
                if (error != null) {
                    throw error;
                }
                return input;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }

        private MappingTreeStructure getOutputStructure() throws MappingTreeStructureException {
            try {
                latch.await();
                if (error != null) {
                    throw error;
                }
                return output;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }

        private void logError(Object exOrString) {
            // Errors of a cancelled job are not reported.
            if (isCancelled()) {
                return;
            }
            // A non-throwable argument is wrapped in an Exception carrying its text, and null gets
            // a generic message, so ErrorLog.attention always receives a Throwable.
            Throwable ex;
            if (exOrString instanceof Throwable) {
                ex = (Throwable) exOrString;
            } else if (exOrString != null) {
                ex = new Exception(exOrString.toString());
            } else {
                ex = new Exception("An unknown error occurred");
            }
            ErrorLog.attention(MappingStructureRefresher.class,
                    "Failed to refresh the transformation \"" + tx.getName() + "\"", ex);
        }
    }
}
