/*
 * Loads the list of Salesforce objects into an ObjectSelectionModel without blocking the UI. Both
 * public methods pass a Callable and a wait message to retrieveObjects, which empties the model's
 * list, runs the call through a Computation's swing worker, stores the result through a Receiver
 * and sends errors to an AttentionErrorHandler. The two methods differ only in which facade method
 * they call.
 */
package com.alrania.integration.client.ui.sfdc;

import com.alrania.integration.client.sfdc.facade.SalesforceFacade;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.alrania.application.ui.job.Computation;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.wait.WaitService;

/**
 * Controller for the object selection wizard stage.
 */
public final class ObjectSelectionController {

    private final ObjectSelectionModel model;
    private final SalesforceFacade facade;
    /**
     * Defaults to NONE so retrieval works without a wait service; the field is read on each
     * retrieval, so a later setWaitService call affects only retrievals started after it.
     */
    private WaitService waitService = WaitService.NONE;
    
    public ObjectSelectionController(ObjectSelectionModel model, SalesforceFacade facade) {
        this.model = model;
        this.facade = facade;
    }

    public void setWaitService(WaitService waitService) {
        this.waitService = waitService;
    }
    
    /**
     * Retrieves the list of available objects from Salesforce, using a
     * {@link Computation} to avoid freezing the UI.
     */
    public void getObjectList() {
        retrieveObjects(new Callable<List<SObjectSchema>>() {
            public List<SObjectSchema> call() throws Exception {
                return facade.fetchAvailableSObjects();
            }
        }, "Retrieving list of objects");
    }

    private void retrieveObjects(Callable<List<SObjectSchema>> callable, String waitMessage) {
        // Clearing first means the model also clears its selected object, so stale objects from an
        // earlier load are not offered while the call runs; if the call fails, the list remains
        // empty.
        model.setAvailableObjects(Collections.<SObjectSchema>emptyList());
        Computation.create(callable, new Receiver<List<SObjectSchema>>() {
            public void handle(List<SObjectSchema> objectList) {
                // Receives the fetched list; the model then filters and sorts it and selects its
                // first entry.
                model.setAvailableObjects(objectList);
            }
        }).swingWorkerBuilder()
            .withErrorHandler(new AttentionErrorHandler(getClass()))
            .withWaitMessage(waitService, waitMessage)
            .buildAndExecute();
    }
    
    public void refreshObjectList() {
        retrieveObjects(new Callable<List<SObjectSchema>>() {
            public List<SObjectSchema> call() throws Exception {
                return facade.refreshObjectList();
            }
        }, "Refreshing the list of objects");
    }
}
