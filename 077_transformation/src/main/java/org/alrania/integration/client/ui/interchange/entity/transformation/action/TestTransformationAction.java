/*
 * Saves the transformation page and then runs a transformation test. execute posts the work to the
 * AWT event queue. The callback given to page.saveAndRun fetches the test service from the page's
 * tree data service. runTest then submits the testTransformation call to the application worker
 * instead of calling it directly.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.Application;
import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.client.ui.interchange.entity.transformation.data.TestTransformationService;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;

public final class TestTransformationAction extends AbstractApplicationAction {

    public static final String ID = "action.ic.tx.TestTransformation";

    private final TransformationPage page;

    public TestTransformationAction(TransformationPage page) {
        super(ID, TransformationActionDictionary.DICTIONARY);
        this.page = page;
    }

    public void execute(ActionEvent event) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                saveAndStartTest();
            }
        });
    }

    private void saveAndStartTest() {
        page.saveAndRun(new Runnable() {
            public void run() {
                // Looked up when the save callback runs, so it uses the service in place at that
                // moment rather than one captured when the action was built.
                TestTransformationService testTransformationService = page.getTreeDataService().getTestTransformationService();
                runTest(testTransformationService);
            }
        });
    }

    private void runTest(final TestTransformationService svc) {
        Application.getWorker().submitForParallel(new ApplicationWorker.SafeRunnable() {
            public void run() {
                svc.testTransformation();
            }
        });
    }
}
