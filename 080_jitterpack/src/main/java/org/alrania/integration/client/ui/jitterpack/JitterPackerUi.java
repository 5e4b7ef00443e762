/*
 * Runs Jitterpak export and import work for the client UI, keeping the long steps off the Swing
 * event dispatch thread. pack hands a PackJob to the application worker, which reads the export
 * choices, prepares the project, calls the Exporter, reports through a CallbackResult and then
 * runs post-export jobs for success or failure. unpack first confirms or creates the destination
 * folder through a dialog. It then reads the descriptor, checks the destination with
 * DestinationChecker and lets the Importer unpack, reporting each outcome to the UnpackCallback.
 * extractDescriptor submits a DescriptorExtractor to the worker by itself.
 */
package org.alrania.integration.client.ui.jitterpack;

import com.google.common.base.Supplier;

import java.awt.EventQueue;
import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.alrania.application.Application;
import org.alrania.application.log.ApplicationLog;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ask.Ask;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectLoadingCancelledException;
import org.alrania.integration.client.project.ProjectLoadingIssuesHandler;
import org.alrania.integration.client.project.jitterpack.DescriptorExtractor;
import org.alrania.integration.client.project.jitterpack.ExportParameters;
import org.alrania.integration.client.project.jitterpack.Exporter;
import org.alrania.integration.client.project.jitterpack.ExtractDescriptorCallback;
import org.alrania.integration.client.project.jitterpack.ImportParameters;
import org.alrania.integration.client.project.jitterpack.Importer;
import org.alrania.integration.client.project.jitterpack.JitterPack;
import org.alrania.integration.client.project.jitterpack.JitterPackDescriptor;
import org.alrania.integration.client.project.jitterpack.PostExportJob;
import org.alrania.integration.client.project.jitterpack.PostExportManager;
import org.alrania.integration.client.project.jitterpack.UnpackCallback;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.lang.exception.ExceptionUtils;
import org.alrania.system.callback.CallbackResult;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.util.file.SuffixFileChooserFilter;

public final class JitterPackerUi {

    /**
     * Built once at class initialisation by createFileFilter, so every file chooser that uses this
     * field shares one filter instance matching the .jpk suffix.
     */
    public static final FileFilter FILE_FILTER = createFileFilter();

    /**
     * Passed unchanged to Importer.unpack and read at unpack time, so it stays null unless
     * setLoadingIssuesHandler was called before that point.
     */
    private ProjectLoadingIssuesHandler loadingIssuesHandler;

    private static FileFilter createFileFilter() {
        SuffixFileChooserFilter fileFilter = new SuffixFileChooserFilter(".jpk", true);
        fileFilter.setDescription("Jitterpak files");

        return fileFilter;
    }

    public void setLoadingIssuesHandler(ProjectLoadingIssuesHandler loadingIssuesHandler) {
        this.loadingIssuesHandler = loadingIssuesHandler;
    }

    /**
     * Returns at once; the export runs on a worker thread, and its outcome arrives only through
     * callback, as succeeded with the JitterPack or failed with the throwable.
     */
    public void pack(ExportJitterPackUi packUi, Exporter exporter, CallbackResult callback) {
        Runnable packJob = new PackJob(packUi, exporter, callback);
        Application.getWorker().submitForParallel(packJob);
    }

    /**
     * The folder check runs on the calling thread before any worker is used, so the user is asked
     * before the heavy work starts; a refused or uncreatable folder is reported as a cancellation
     * with a message.
     */
    public void unpack(
            final JitterPack jitterPack,
            final ImportParameters importParameters,
            final Importer importer,
            final File destinationFolder,
            final UnpackCallback callback) {

        if (!verifyDestinationFolder(destinationFolder)) {
            callback.unpackingCancelled("The destination folder does not exist.");
            return;
        }

        Runnable runnable = new ApplicationWorker.SafeRunnable() {
            
            @Override
            public void run() {
                unpackImpl(jitterPack, importParameters, importer, destinationFolder, callback);
            }
        };

        // When called from the event dispatch thread the work is queued and this method returns
        // before unpacking ends; from any other thread unpacking runs inline and the callback has
        // fired by the time this returns.
        if (EventQueue.isDispatchThread()) {
        	// Run the unpacking off the event dispatch thread.
            Application.getWorker().submitForParallel(runnable);

        } else {
            runnable.run();
        }
    }

    /**
     * Returns true if the folder exists or the user agrees and mkdirs succeeds, false if the user
     * says no or creation fails, the latter after an error alert; the dialogs run through
     * UiThreadSupplier.call and the Boolean is cast back to boolean.
     */
    private boolean verifyDestinationFolder(final File destinationFolder) {
        return (boolean) UiThreadSupplier.call(new Supplier<Boolean>() {

            @Override
            public Boolean get() {
                if (destinationFolder.exists()) {
                    return true;
                }

                String message = "The folder \"" + destinationFolder + "\" does not exist.\n\nDo you want to create it?";
                if (Ask.yesOrNo(message, "Destination folder does not exist").isYes()) {
                    // mkdirs also creates missing parent folders; a false result covers any reason
                    // the folder could not be made.
                    boolean success = destinationFolder.mkdirs();
                    if (!success) {
                        Alert.error(
                                "The folder could not be created. Make sure you have sufficient permissions.",
                                "Could not create folder");
                        return false;
                        
                    } else {
                        return true;
                    }
                }

                return false;
            }
        });
    }

    /**
     * Each path ends in a callback call: completed with the project, cancelled with a null message
     * when the destination is refused or loading is cancelled, and failed with a null message and
     * the throwable for anything else.
     */
    private void unpackImpl(
            JitterPack jitterPack,
            ImportParameters importParameters,
            Importer importer,
            File destinationFolder,
            UnpackCallback callback) {

        logUnpackRequest(jitterPack, destinationFolder);

        try {
            // The extractor gets a null callback because it is used synchronously here and extract
            // returns the descriptor directly, unlike extractDescriptor, which runs one on the
            // worker with a callback.
            DescriptorExtractor descriptorExtractor = new DescriptorExtractor(
                    jitterPack.getFile(), importParameters, importer, null);
            JitterPackDescriptor descriptor = descriptorExtractor.extract();

            DestinationChecker destinationChecker = new DestinationChecker();
            // A false result is logged as the user declining to overwrite existing content and
            // reported as a cancellation, not a failure.
            if (!destinationChecker.isLocationOk(importParameters, descriptor, destinationFolder)) {
                logDestinationDenied(destinationFolder);
                callback.unpackingCancelled(null);
                return;
            }

            IntegrationProject project =
                    importer.unpack(jitterPack, descriptor, destinationFolder, importParameters, loadingIssuesHandler);

            callback.unpackingCompleted(project);

        } catch (ProjectLoadingCancelledException e) {
            logUnpackCancelled();
            callback.unpackingCancelled(null);

        } catch (Throwable e) {
            logUnpackFailed(e);
            callback.unpackingFailed(null, e);
        }
    }

    private void logUnpackRequest(JitterPack jitterPack, File destinationFolder) {
        ApplicationLog
            .getMainLogger()
            .info("Asked to unpack the Jitterpak "
                    + jitterPack.getFile().getAbsolutePath()
                    + " to the folder "
                    + destinationFolder.getAbsolutePath());
    }

    private void logDestinationDenied(File destinationFolder) {
        ApplicationLog
            .getMainLogger()
            .info("The user declined overwriting existing content in "
                    + destinationFolder.getAbsolutePath());
    }

    private void logUnpackFailed(Throwable e) {
        ApplicationLog
            .getMainLogger()
            .severe("Failed to unpack the Jitterpak: " + ExceptionUtils.getStackTrace(e));
    }

    private void logUnpackCancelled() {
        ApplicationLog
            .getMainLogger()
            .info("The user cancelled unpacking the jitterpak");
    }

    /**
     * Returns immediately; the extractor runs on the worker and reports through callback.
     */
    public void extractDescriptor(
            File file, ImportParameters parameters, Importer importer, ExtractDescriptorCallback callback) {
        
        DescriptorExtractor extractor = new DescriptorExtractor(file, parameters, importer, callback);
        Application.getWorker().submitForParallel(extractor);
    }

   /**
    * Captures the export UI, exporter and callback so that the whole export, including reading the
    * UI's choices, happens on the worker thread.
    */
   private static final class PackJob implements Runnable {

        private final ExportJitterPackUi exportUi;
        private final Exporter exporter;
        private final CallbackResult callback;

        public PackJob(ExportJitterPackUi exportUi, Exporter packer, CallbackResult callback) {

            this.exportUi = exportUi;
            this.exporter = packer;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Declared outside the try so handleException can run failure jobs; it stays null when
            // the failure comes before prepareForExport returns, and then no post-export job runs.
            PostExportManager postExportManager = null;

            try {
                ManagedProject project = exportUi.getProjectToExport();

                ExportParameters exportParameters = exportUi.getExportParameters();

                // Preparation happens before exporter.pack and takes whether passwords are
                // exported; the returned manager holds the post-export jobs run below or in
                // handleException.
                postExportManager = project.prepareForExport(exportParameters.arePasswordsExported());

                JitterPack jitterPack =
                        exporter.pack(project, exportUi.getComment(), exportUi.getDestination(), exportParameters);

                // The callback hears of success before the ON_SUCCESS jobs run; if those jobs
                // throw, the catch below runs the ON_FAILURE jobs and also calls callback.failed.
                callback.succeeded(jitterPack);

                // run post-export jobs on success
                postExportManager.runJobs(PostExportJob.Condition.ON_SUCCESS);

            } catch (Throwable e) {
                handleException(e, postExportManager);
            }
        }

        /**
         * The finally makes sure callback.failed gets the original throwable even if an ON_FAILURE
         * job throws; an exception from such a job still propagates out of run afterwards.
         */
        private void handleException(Throwable e, PostExportManager postExportMgr) {
            try {
                if (postExportMgr != null) {
                    postExportMgr.runJobs(PostExportJob.Condition.ON_FAILURE);
                }

            } finally {
                callback.failed(e);
            }
        }
    }
}
