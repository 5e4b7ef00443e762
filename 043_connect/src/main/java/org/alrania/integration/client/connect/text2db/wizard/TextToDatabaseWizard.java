/*
 * Text-to-database connect wizard, which fixes the generic source and target to TextStructure and
 * DatabaseStructure. It supplies the two pieces the abstract wizard needs: the page chain and the
 * operation builder. The base constructor calls createPages, and finishing the wizard calls
 * createOperationBuilder with that same chain. Both must therefore agree on WizardPages.
 */
package org.alrania.integration.client.connect.text2db.wizard;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.connect.wizard.AbstractConnectWizard;
import org.alrania.integration.client.connect.wizard.ConnectWizardPageChain;
import org.alrania.integration.client.connect.wizard.Folders;
import org.alrania.integration.client.connect.wizard.OperationBuilder;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.TextStructure;

/**
 * The Text to Database Wizard.
 */
public final class TextToDatabaseWizard extends AbstractConnectWizard<TextStructure, DatabaseStructure>
{
    public TextToDatabaseWizard( ApplicationWindow window, Operation operation, EntityExplorerSupport support )
    {
        // The name is also handed by the base constructor to the Folders helper it creates.
        super( "Text To Database", window, operation, support );
    }

    @Override
    protected WizardPages createPages( Folders folders, EntityExplorerSupport projectExplorer )
    {
        // Runs from the superclass constructor, so it relies only on its arguments and on this
        // wizard reference, not on fields of this class.
        return new WizardPages( this, folders, projectExplorer );
    }

    @Override
    protected OperationBuilder<TextStructure, DatabaseStructure> createOperationBuilder( IntegrationProject project, Operation operation, Folders folders, ConnectWizardPageChain<TextStructure, DatabaseStructure> pages )
    {
        // OperationBuilderImpl casts the pages argument back to WizardPages, which holds because
        // it is the chain returned by createPages.
        return new OperationBuilderImpl( project, operation, folders, pages );
    }
}
