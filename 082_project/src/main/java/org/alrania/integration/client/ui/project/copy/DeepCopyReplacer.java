/*
 * Replaces the original items of a finished deep copy with their copies and reports the outcome.
 * replaceOriginals runs result.replaceOriginalItems as a Computation through a swing worker with
 * the configured wait service and error log. The Boolean it returns then decides whether the user
 * sees an info alert or a warning.
 */
package org.alrania.integration.client.ui.project.copy;

import java.util.concurrent.Callable;

import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.job.Computation;
import org.alrania.integration.client.project.copy.DeepCopyResult;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.wait.WaitService;

final class DeepCopyReplacer {

    private final DeepCopyResult result;
    /**
     * Defaults to NONE so the job can run without a wait service; volatile so a value set on one
     * thread is seen when the job reads it on another.
     */
    private volatile WaitService waitService = WaitService.NONE;


    public DeepCopyReplacer(DeepCopyResult result) {
        this.result = result;
    }

    public void setWaitService(WaitService waitService) {
        this.waitService = waitService;
    }

    /**
     * Each call builds and runs a new job; failures go to the error log at ATTENTION level.
     */
    public void replaceOriginals() {
        createJob()
            .swingWorkerBuilder()
            .withWaitService(waitService)
            .withErrorLog(ErrorLevel.ATTENTION, getClass())
            .buildAndExecute();
    }

    private Computation<Boolean> createJob() {
        return Computation.create(
            new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return result.replaceOriginalItems();
                }
            },
            new Receiver<Boolean>() {
                @Override
                public void handle(Boolean succeeded) {
                    // False means the originals were left in place, so only a warning is shown.
                    if (succeeded) {
                        Alert.info(
                            "The original items have been replaced by their " +
                                "copies.",
                            "Original Items Replaced");
                    } else {
                        Alert.warning(
                            "The original items have not been deleted.",
                            "No Replacement Made");
                    }
                }
            });
    }

}
