package org.alrania.integration.client.ui.interchange.entity.transformation.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.database.TargetUpdateKeysEditor;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.data.structure.DatabaseStructure;

/**
 * Opens a TargetUpdateKeysEditor for the page, and the action is enabled only when the
 * transformation's output structure is a DatabaseStructure. Applicability is checked once at
 * construction. The editor is created on first use and reused on later runs.
 */
public final class EditTargetUpdateKeysAction extends AbstractApplicationAction
{
    public static final String ID = "action.ic.tx.EditUpdateKeys";
    
    private final TransformationPage page;

    private TargetUpdateKeysEditor editor;
    
    public EditTargetUpdateKeysAction( final TransformationPage page )
    {
        super( ID, TransformationActionDictionary.DICTIONARY );
        
        this.page = page;
        
        setEnabled( isApplicable() );
    }
    
    private boolean isApplicable()
    {
        // instanceof is false for a null structure, so having no output structure also disables
        // the action.
        return page.getObject().getOutputStructure() instanceof DatabaseStructure;
    }
    
    public void execute( final ActionEvent e )
    {
        EventQueue.invokeLater( new Runnable()
        {
            public void run()
            {
                startEdit();
            }
        } );
    }
    
    private void startEdit()
    {
        // Created lazily on the event dispatch thread, since startEdit runs only inside
        // invokeLater.
        if( editor == null )
        {
            editor = new TargetUpdateKeysEditor( page );
        }
        editor.edit();
    }
}
