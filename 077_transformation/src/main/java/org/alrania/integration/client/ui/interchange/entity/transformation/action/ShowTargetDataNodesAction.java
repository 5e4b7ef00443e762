/*
 * Toggle action that filters the target tree down to nodes holding data; its enabled state is tied
 * to the page's tree data service. isAvailable asks the service whether target data is present.
 * The listener handed to the base class disables the action when all data is removed. After either
 * a transformation test or an operation test, it enables the action exactly when the produced
 * files include a target file.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.action;

import org.alrania.integration.client.ui.interchange.entity.transformation.data.MappingTreeDataServiceListener;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;
import org.alrania.integration.debug.client.file.DataFileType;
import org.alrania.integration.debug.client.file.DataFilesInfo;
import org.alrania.ui.action.ToggleAction;

public final class ShowTargetDataNodesAction extends AbstractShowDataNodesOnlyAction implements ToggleAction {

    public static final String ID = "action.ic.tx.ShowTargetData";

    public ShowTargetDataNodesAction(TransformationPage page) {
        super(ID, page);
    }

    @Override
    protected TreeComponent getTreeComponent(TreeMapper mapper) {
        return mapper.m_targetTreeComponent;
    }

    @Override
    protected MappingTreeDataServiceListener createDataServiceListener() {
        return new Listener();
    }

    @Override
    protected boolean isAvailable() {
        return hasTargetData();
    }

    private boolean hasTargetData() {
        return page.getTreeDataService().hasTargetData();
    }

    /**
     * Unlike the source listener, this one has no handler for loaded source data, so loading
     * source data leaves this action's state unchanged; events not overridden fall to the Adapter.
     */
    private class Listener extends MappingTreeDataServiceListener.Adapter {
        @Override
        public void allDataRemoved() {
            setEnabled(false);
        }

        @Override
        public void testTransformationDataAvailable(DataFilesInfo info) {
            checkEnabledState(info);
        }

        /**
         * Shared by both test events so they decide the same way; a result with no TARGET file
         * disables the action.
         */
        private void checkEnabledState(DataFilesInfo info) {
            boolean containsFileOfType = info.containsFileOfType(DataFileType.TARGET);
            setEnabled(containsFileOfType);
        }

        @Override
        public void testOperationDataAvailable(DataFilesInfo info) {
            checkEnabledState(info);
        }
    }
}
