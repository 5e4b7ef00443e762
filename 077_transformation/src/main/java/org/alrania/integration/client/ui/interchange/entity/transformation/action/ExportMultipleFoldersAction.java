/*
 * Exports the page's transformation into multiple folders using a MappingExporter created for the
 * page. The work is deferred onto the event dispatch thread and then handed to the page's
 * saveAndRun as a Runnable. The action has no enabled check of its own.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.export.MappingExporter;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.data.entity.Transformation;

public final class ExportMultipleFoldersAction extends AbstractApplicationAction
{
    public static final String ID = "action.ic.tx.ExportMultipleFolders";
    
    private final TransformationPage page;
    
    public ExportMultipleFoldersAction( final TransformationPage page )
    {
        super( ID, TransformationActionDictionary.DICTIONARY );
        this.page = page;
    }
    
    public void execute( final ActionEvent e )
    {
        EventQueue.invokeLater( new Runnable()
        {
            public void run()
            {
                startExport();
            }
        } );
    }
    
    private void startExport()
    {
        // The transformation and exporter are fetched inside the runnable, so their state is taken
        // when saveAndRun runs it, not when the action fires.
        page.saveAndRun( new Runnable()
        {
            public void run()
            {
                final Transformation tx = page.getObject();
                final MappingExporter exporter = MappingExporter.Factory.create( page );
                exporter.exportMultipleFolders( tx );
            }
        } );
    }
}
