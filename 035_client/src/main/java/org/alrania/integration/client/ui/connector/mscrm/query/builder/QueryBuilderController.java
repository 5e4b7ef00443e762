/*
 * Fetches the metadata of a named CRM object in the background and hands the result to a caller's
 * receiver. retrieveMetaData wraps the lookup call in a Callable, runs it through a computation
 * built as a swing worker, and returns that work's Future. Errors are logged at attention level,
 * and the configured wait service shows a wait message while the lookup runs. The wait service
 * starts as none and can be replaced; clone copies both the lookup and the wait service.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import static com.google.common.base.Preconditions.checkNotNull;
import static org.alrania.application.ui.job.Computation.create;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.integration.mscrm.metadata.MSCrmObject;
import org.alrania.integration.mscrm.metadata.MSCrmObjectLookup;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.wait.WaitService;

public final class QueryBuilderController {
    private final MSCrmObjectLookup objectLookup;
    /**
     * NONE is the default, so a service is present even if setWaitService is never called;
     * setWaitService rejects null.
     */
    private WaitService waitService = WaitService.NONE;

    public QueryBuilderController(MSCrmObjectLookup objectLookup) {
        this.objectLookup = checkNotNull(objectLookup, "objectLookup");
    }

    @Override
    public QueryBuilderController clone() {
        // The copy is built through the constructor, sharing the same lookup, rather than through
        // Object.clone.
        QueryBuilderController clone = new QueryBuilderController(objectLookup);
        clone.setWaitService(waitService);
        return clone;
    }

    public void setWaitService(WaitService waitService) {
        this.waitService = checkNotNull(waitService, "waitService");
    }

    public Future<MSCrmObject> retrieveMetaData(String objectName, Receiver<MSCrmObject> callback) {
        checkNotNull(objectName, "objectName");
        checkNotNull(callback, "callback");
        // The same wait service both receives the worker and shows the message; the Future lets
        // the caller wait for or cancel the lookup.
        return create(new MetaDataProducer(objectLookup, objectName), callback).swingWorkerBuilder()
                .withErrorLog(ErrorLevel.ATTENTION, getClass()).withWaitService(waitService)
                .withWaitMessage(waitService, "Retrieving object metadata").buildAndExecute();
    }

    private static class MetaDataProducer implements Callable<MSCrmObject> {
        private final MSCrmObjectLookup lookup;
        private final String name;

        public MetaDataProducer(MSCrmObjectLookup lookup, String name) {
            this.lookup = lookup;
            this.name = name;
        }
        @Override
        public MSCrmObject call() throws Exception {
            // Runs only when the computation calls it, on its worker, not when the producer is
            // built.
            return lookup.describeObject(name);
        }
    }
}
