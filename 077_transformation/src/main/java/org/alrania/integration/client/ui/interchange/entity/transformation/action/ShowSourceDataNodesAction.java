/*
 * Toggle action that filters the source tree down to nodes holding data; its enabled state follows
 * the page's tree data service. isAvailable asks the service whether source data is present. The
 * listener created for the base class reacts to data events: removing all data disables the
 * action, and loaded source data enables it. Operation test data enables it only if a source file
 * is among the results.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.action;

import org.alrania.integration.client.ui.interchange.entity.transformation.data.MappingTreeDataServiceListener;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;
import org.alrania.integration.debug.client.file.DataFileType;
import org.alrania.integration.debug.client.file.DataFilesInfo;
import org.alrania.ui.action.ToggleAction;

public final class ShowSourceDataNodesAction extends AbstractShowDataNodesOnlyAction implements ToggleAction {

    public static final String ID = "action.ic.tx.ShowSourceData";

    public ShowSourceDataNodesAction(TransformationPage page) {
        super(ID, page);
    }

    @Override
    protected TreeComponent getTreeComponent(TreeMapper mapper) {
        return mapper.m_sourceTreeComponent;
    }

    @Override
    protected MappingTreeDataServiceListener createDataServiceListener() {
        return new Listener();
    }

    @Override
    protected boolean isAvailable() {
        return hasSourceData();
    }

    private boolean hasSourceData() {
        return page.getTreeDataService().hasSourceData();
    }

    /**
     * Only three events are overridden; any other event goes to the Adapter and leaves the enabled
     * state as it was.
     */
    private class Listener extends MappingTreeDataServiceListener.Adapter {
        @Override
        public void allDataRemoved() {
            setEnabled(false);
        }

        @Override
        public void loadSourceDataAvailable(DataFilesInfo info) {
            setEnabled(true);
        }

        @Override
        public void testOperationDataAvailable(DataFilesInfo info) {
            // Example: operation test output that holds only a target file sets enabled to false.
            boolean containsFileOfType = info.containsFileOfType(DataFileType.SOURCE);
            setEnabled(containsFileOfType);
        }
    }
}
