/*
 * Wizard that creates an operation moving data from a database structure to an XML structure. The
 * base wizard calls createPages to build this package's page chain. It then calls
 * createOperationBuilder to turn the pages' results into the operation.
 */
package org.alrania.integration.client.connect.db2xml.wizard;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.connect.wizard.AbstractConnectWizard;
import org.alrania.integration.client.connect.wizard.ConnectWizardPageChain;
import org.alrania.integration.client.connect.wizard.Folders;
import org.alrania.integration.client.connect.wizard.OperationBuilder;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.XmlStructure;

final class DatabaseToXmlWizard extends AbstractConnectWizard<DatabaseStructure, XmlStructure>
{

    
    public DatabaseToXmlWizard(ApplicationWindow parent,
                               Operation operation,
                               EntityExplorerSupport entityExplorerSupport)
    {
        // The title shown by the base wizard.
        super("Database To XML",
              parent,
              operation,
              entityExplorerSupport);
    }

    @Override
    protected WizardPages createPages(Folders folders, EntityExplorerSupport entityExplorerSupport)
    {
        // WizardPages here is the class in this package, not the database-to-text one.
        return new WizardPages(this, folders, entityExplorerSupport);
    }

    @Override
    protected OperationBuilder<DatabaseStructure, XmlStructure>
        createOperationBuilder(IntegrationProject project,
                               Operation operation,
                               Folders folders,
                               ConnectWizardPageChain<DatabaseStructure, XmlStructure> pageChain)
    {
        // The builder receives the same folders and page chain the wizard built, so it reads the
        // user's choices straight from the pages.
        return new OperationBuilderImpl(project, operation, folders, pageChain);
    }

}
