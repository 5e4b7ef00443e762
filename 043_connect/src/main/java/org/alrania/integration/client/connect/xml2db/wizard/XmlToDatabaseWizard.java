/*
 * A connect wizard titled "XML To Database" that fills its two template hooks with this package's
 * types. The page factory returns a WizardPages instance, and the operation builder factory
 * returns an OperationBuilderImpl. That builder casts the pages back to WizardPages to read the
 * insert mode and the selected source.
 */
package org.alrania.integration.client.connect.xml2db.wizard;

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

final class XmlToDatabaseWizard extends
		AbstractConnectWizard<XmlStructure, DatabaseStructure> {

	public XmlToDatabaseWizard(ApplicationWindow window, Operation operation,
			EntityExplorerSupport explorer) {
		super("XML To Database", window, operation, explorer);
	}

	@Override
	protected WizardPages createPages(Folders folders,
			EntityExplorerSupport explorer) {

		// The wizard itself is passed in so that the XML and database chains can build their pages
		// against it.
		return new WizardPages(this, folders, explorer);
	}

	@Override
	protected OperationBuilder<XmlStructure, DatabaseStructure> createOperationBuilder(
			IntegrationProject project, Operation operation, Folders folders,
			ConnectWizardPageChain<XmlStructure, DatabaseStructure> pages) {

		// The pages passed here must be the WizardPages from createPages, because the builder
		// casts them to that type.
		return new OperationBuilderImpl(project, operation, folders, pages);
	}

}
