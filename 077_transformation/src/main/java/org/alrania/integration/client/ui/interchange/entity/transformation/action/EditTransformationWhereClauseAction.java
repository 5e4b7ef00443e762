/*
 * Opens a WhereClauseEditor for the page when the transformation reads from a database input
 * structure that has no manual SQL statement. Applicability is checked once at construction. The
 * editor is created on the first run and reused afterwards, and each edit starts on the event
 * dispatch thread through invokeLater.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.database.WhereClauseEditor;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.DatabaseStructure;

public final class EditTransformationWhereClauseAction extends AbstractApplicationAction
{
    public static final String ID = "action.ic.tx.EditWhereClause";
    
    private final TransformationPage page;

    private WhereClauseEditor editor;
    
    public EditTransformationWhereClauseAction( final TransformationPage page )
    {
        super( ID, TransformationActionDictionary.DICTIONARY );
        
        this.page = page;
        
        setEnabled( isApplicable() );
    }
    
    private boolean isApplicable()
    {
        final DataStructure inputStructure = page.getObject().getInputStructure();
        // A null or non-database input fails instanceof and falls through to false.
        if( inputStructure instanceof DatabaseStructure )
        {
            final DatabaseStructure inputDbStructure = (DatabaseStructure) inputStructure;
            // A manual SQL statement disables the action; for example, a database input whose
            // hasManualSqlStatement is true leaves nothing for the where-clause editor to act on.
            return !inputDbStructure.hasManualSqlStatement();
        }
        return false;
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
        if( editor == null )
        {
            editor = new WhereClauseEditor( page );
        }
        // The same editor instance is reused for every later run.
        editor.edit();
    }
}
