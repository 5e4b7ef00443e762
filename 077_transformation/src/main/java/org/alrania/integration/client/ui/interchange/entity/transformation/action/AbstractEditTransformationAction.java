/*
 * Decides whether an edit action for one side of a transformation may be enabled and, when run,
 * opens the structure editor for that side. The enabled state comes from the page's
 * transformation. The chosen side must have a structure whose type is not None, and the side must
 * not be fixed by the wizard. A side counts as fixed only when the transformation is part of the
 * wizard, names a partner WSDL object and has a wizard role whose position matches the side:
 * RESPONSE for Source, REQUEST for Target.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.transformation.SalesforceWizardRole;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.DataStructureType;
import org.alrania.integration.salesforce.wsdl.SalesforceWsdlConstants;
import org.alrania.xml.ExpandedName;

abstract class AbstractEditTransformationAction extends AbstractApplicationAction
{
    private final TransformationPage page;
    private final SourceTarget sourceTarget;
    
    protected AbstractEditTransformationAction( String actionName,
                                                TransformationPage page,
                                                SourceTarget sourceTarget )
    {
        super( actionName, TransformationActionDictionary.DICTIONARY );
        this.page = page;
        this.sourceTarget = sourceTarget;
        // isApplicable is called only from this constructor, so the state reflects the
        // transformation as it is when the action is built.
        setEnabled( isApplicable() );
    }
    
    private boolean isApplicable()
    {
        return isApplicableForStructure( page.getObject() ) && !isFixedByWizard();
    }
    
    private boolean isApplicableForStructure( final Transformation tx )
    {
        // Source reads the input structure, and any other value, such as Target, reads the output
        // structure.
        final DataStructure structure = (sourceTarget == SourceTarget.Source)
                ? tx.getInputStructure()
                : tx.getOutputStructure();
        // A null structure or one of type None disables the action; for example, a transformation
        // with no output structure disables the target edit.
        return (structure != null) && (structure.getStructureType() != DataStructureType.None);
    }
    
    private boolean isFixedByWizard()
    {
        if( !isPartOfSalesforcePartnerWsdl() )
            return false;
        
        final Transformation tx = page.getObject();
        final SalesforceWizardRole salesforceWizardRole = tx.getSalesforceWizardRole();
        if( salesforceWizardRole == null )
            return false;

        // The source side is locked when the role position is RESPONSE and the target side when it
        // is REQUEST, so a role in the other position leaves the side editable.
        return (sourceTarget == SourceTarget.Source)
                ? salesforceWizardRole.position == SalesforceWizardRole.Position.RESPONSE
                : salesforceWizardRole.position == SalesforceWizardRole.Position.REQUEST;
    }
    
    private boolean isPartOfSalesforcePartnerWsdl()
    {
        final Transformation tx = page.getObject();
        if( !tx.isPartOfSalesforceWizard() )
            return false;
        
        final ExpandedName salesforceObject = tx.getSalesforceObject();
        if( salesforceObject == null )
            return false;
        
        return SalesforceWsdlConstants.isPartnerWsdlObject( salesforceObject );
    }
    
    public final void execute( ActionEvent e )
    {
        // Deferred with invokeLater so the editor is launched after the current event has been
        // handled on the event dispatch thread.
        EventQueue.invokeLater( new Runnable()
        {
            public void run()
            {
                TransformationEditorLauncher.startEditing( page, sourceTarget );
            }
        } );
    }
}
