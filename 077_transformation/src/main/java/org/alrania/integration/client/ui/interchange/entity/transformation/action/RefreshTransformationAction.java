/*
 * Refreshes the source and target structures of one transformation page. execute disables the
 * action, builds a RefresherImpl bound to the page and gives it the mapping structure log. It then
 * passes the refresher's refresh call to KongaSwingWorker.runWhileWaiting together with the page's
 * wait service. The RefresherImpl's whenDone hook marks the page dirty and calls setEnabled(true).
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.action;

import java.awt.event.ActionEvent;

import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.integration.client.mapping.MappingStructureLog;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPageRefresher;

public final class RefreshTransformationAction extends AbstractApplicationAction {

    public static final String ID = "action.ic.tx.Refresh";

    private final TransformationPage page;

    public RefreshTransformationAction(TransformationPage page) {
        super(ID, TransformationActionDictionary.DICTIONARY);
        this.page = page;
    }

    public void execute(ActionEvent event) {
        // Disabled first so the refresh cannot be started again while one is running; the only
        // call that sets enabled back to true is in whenDone.
        setEnabled(false);
        TransformationPageRefresher refresher = new RefresherImpl();
        refresher.setLogger(MappingStructureLog.LOG);
        KongaSwingWorker.runWhileWaiting(new Runnable() {
            public void run() {
                refresher.refresh();
            }
        }, page.getWaitService());
    }

    private final class RefresherImpl extends TransformationPageRefresher {
        public RefresherImpl() {
            super(page);
        }

        @Override
        protected void whenDone() {
            getPage().setDirty();
            enableAction();
        }

        private void enableAction() {
            setEnabled(true);
        }
    }
}
