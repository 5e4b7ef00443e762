/*
 * Loads source data for the transformation on a page, running the load on the application worker.
 * Whether the action is enabled is decided once, in the constructor, from whether the input
 * structure's type requires source data. execute defers to the event queue. The page then saves
 * and runs a callback that fetches the SourceDataService from the page's tree data service.
 * loadSource submits the actual load for parallel execution, wrapped by ApplicationWorker.GUARD.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.Application;
import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.loadsource.client.SourceDataService;
import org.alrania.system.callback.CallbackResultAdapter;

public final class LoadSourceDataAction extends AbstractApplicationAction {

    public static final String ID = "action.ic.tx.LoadSource";

    private final TransformationPage page;

    public LoadSourceDataAction(TransformationPage page) {
        super(ID, TransformationActionDictionary.DICTIONARY);
        this.page = page;
        // Set only here; nothing in this class recomputes it if the input structure changes later.
        setEnabled(isApplicable());
    }

    private boolean isApplicable() {
        Transformation activeTrans = page.getObject();
        // Requires the page's transformation to have an input structure with a structure type; a
        // null at any step throws NullPointerException from the constructor.
        return activeTrans.getInputStructure().getStructureType().isSourceDataRequired();
    }

    @Override
    public void execute(final ActionEvent ev) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                saveAndRun();
            }
        });
    }

    private void saveAndRun() {
        page.saveAndRun(new Runnable() {
            @Override
            public void run() {
                SourceDataService sourceDataService =
                        page.getTreeDataService().getSourceDataService();
                loadSource(sourceDataService);
            }
        });
    }

    private void loadSource(final SourceDataService svc) {
        ApplicationWorker worker = Application.getWorker();
        Runnable loadTask = new Runnable() {
            public void run() {
                // The callback is an anonymous CallbackResultAdapter with no overrides, so this
                // task adds no handling of its own for the load's result.
                svc.loadSourceData(new CallbackResultAdapter() {
                });
            }
        };
        // The task is wrapped by GUARD.protect before it is handed to the worker, so the load runs
        // off the event thread.
        worker.submitForParallel(ApplicationWorker.GUARD.protect(loadTask));
    }
}
