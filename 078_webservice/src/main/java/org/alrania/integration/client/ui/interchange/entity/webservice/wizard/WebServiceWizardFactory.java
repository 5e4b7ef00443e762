/*
 * Creates the web service wizard from an entity wizard context. The project's ManagedProject
 * extension supplies the file store, wrapped as a WsdlFileStore, and the web service mapping
 * structure cache. An EntityWizardCompleter is registered as a listener so that the finished call
 * is completed in the project, and createWizard then sets up the displayer for the WebServiceCall
 * entity type.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.wizard;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardContext;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardFactory;
import org.alrania.integration.client.ui.interchange.entity.EntityWizardCompleter;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.WebServiceCall;

/**
 * Factory for the {@linkplain WebServiceWizard Web Service wizard}. Instantiates the wizards as well as the listener
 * that completes the edited Web Service call in the project.
 */
public final class WebServiceWizardFactory extends EntityWizardFactory {

	public Wizard<?> createWizard(EntityWizardContext context, IntegrationEntity entity, Folder parentFolder) {
		// The entity must be a WebServiceCall; any other type fails here with ClassCastException.
		WebServiceWizard wizard = createWizardImpl(context, (WebServiceCall) entity, parentFolder);
		createWizardDisplayer(wizard, context, EntityType.WebServiceCall);
		return wizard;
	}

	private WebServiceWizard createWizardImpl(EntityWizardContext context, WebServiceCall entity, Folder parentFolder) {
		ManagedProject project = context.getProject().getExtensionObject(ManagedProject.class);
		WsdlFileStore wsdlFileStore = new WsdlFileStore(project.getFileStore());

		WebServiceWizard wizard = new WebServiceWizard(context.getWindow(), entity, parentFolder, wsdlFileStore,
				project.getWebServiceMappingStructureCache());
		// The completer gets the project and the persistor from the context, and the same parent
		// folder as the wizard.
		wizard.addWizardListener(new EntityWizardCompleter(wizard, context.getProject(), context.getProjectPersistor(),
				parentFolder));

		return wizard;
	}

	protected String[] getSections() {
		return WizardSections.all();
	}
}
