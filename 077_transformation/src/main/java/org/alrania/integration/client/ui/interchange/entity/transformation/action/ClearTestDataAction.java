/*
 * Removes all test data from a transformation page and keeps the action's enabled state in line
 * with whether test data files are present. After the page loads, it registers a listener, wrapped
 * in MappingTreeDataServiceEDTListener, with the page's tree data service and sets the enabled
 * state from the data file store's current files info. Each later data-service event enables the
 * action when it carries non-null files info and disables it otherwise. Executing removes the data
 * through a BusyWorker tied to the page's wait service and then turns off the show-data-nodes-only
 * flag on both trees; dispose unregisters the listener.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.action;

import java.awt.event.ActionEvent;

import org.alrania.application.ui.BusyWorker;
import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.data.MappingTreeDataServiceEDTListener;
import org.alrania.integration.client.ui.interchange.entity.transformation.data.MappingTreeDataServiceListener;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.debug.client.file.DataFilesInfo;

public final class ClearTestDataAction extends AbstractApplicationAction
{
    public static final String ID = "action.ic.tx.RemoveData";
    
    private final TransformationPage page;
    private final MappingTreeDataServiceListener listener;
    
    public ClearTestDataAction( final TransformationPage page )
    {
        super( ID, TransformationActionDictionary.DICTIONARY );
        this.page = page;
        
        // Created once and kept in a field so that dispose removes the same instance that was
        // added.
        listener = new MappingTreeDataServiceEDTListener( new Listener() );
        
        // The tree data service is used only after page loading, so both the listener registration
        // and the first enabled check are deferred to this job.
        page.addPostPageLoadingJob( new Runnable()
        {
            public void run()
            {
                listenToFileStore();
                updateEnabledState( getCurrentFileInfo() );
            }
        } );
    }
    
    private void listenToFileStore()
    {
        page.getTreeDataService().addListener( listener );
    }
    
    private DataFilesInfo getCurrentFileInfo()
    {
        return page.getTreeDataService().getDataFileStore().getCurrentFilesInfo();
    }
    
    private void updateEnabledState( final DataFilesInfo currentFilesInfo )
    {
        // Null files info means there is no test data, so the action is disabled.
        setEnabledSafely( currentFilesInfo != null );
    }
    
    public void execute( final ActionEvent e )
    {
        // The removal goes through a BusyWorker built on the page's wait service, and run is
        // called straight away.
        new BusyWorker( page.getWaitService() )
        {
            protected void doWork()
            {
                removeTestData();
            }
        }.run();
    }
    
    private void removeTestData()
    {
        page.getTreeDataService().removeAllTestData();
        clearShowDataNodesOnlyFlag();
    }
    
    private void clearShowDataNodesOnlyFlag()
    {
        // Without test data there are no data nodes to show, so reset both trees.
        final TreeMapper treeMapper = page.getTreeMapper();
        treeMapper.m_sourceTreeComponent.setShowDataNodesOnly( false );
        treeMapper.m_targetTreeComponent.setShowDataNodesOnly( false );
    }
    
    public final void dispose()
    {
        page.getTreeDataService().removeListener( listener );
    }

    private class Listener implements MappingTreeDataServiceListener
    {
        public void allDataRemoved()
        {
            // All data is gone, so the action is disabled without querying the store.
            updateEnabledState( null );
        }

        public void loadSourceDataAvailable( final DataFilesInfo currentFilesInfo )
        {
            updateEnabledState( currentFilesInfo );
        }

        public void testOperationDataAvailable( final DataFilesInfo currentFilesInfo )
        {
            updateEnabledState( currentFilesInfo );
        }

        public void targetDataRemoved()
        {
            // Only target data was removed, so the store is asked again; any remaining data keeps
            // the action enabled.
            final DataFilesInfo currentFilesInfo = getCurrentFileInfo();
            updateEnabledState( currentFilesInfo );
        }

        public void testTransformationDataAvailable( final DataFilesInfo currentFilesInfo )
        {
            updateEnabledState( currentFilesInfo );
        }
    }
}
