/*
 * Builds a wizard page chain that runs the XML structure pages first and then one page for picking
 * a file-based source or target entity. The constructor gets the XSD file store from the project's
 * ManagedProject extension and hands it to the XML structure chain. It then creates the selection
 * page. Navigation passes through the XML pages in their own order and moves on to the selection
 * page when that chain reports no next page. Callers read the defined XML structure and the chosen
 * entity from the two getters once the pages are done.
 */
package org.alrania.integration.client.connect.wizard.xml;

import org.alrania.application.filestore.FileStore;
import org.alrania.application.ui.wizard.ApplicationWindowWizard;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageChain;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.wizard.EntitySelectionPage;
import org.alrania.integration.client.ui.entity.wizard.NewFileLocationCallback;
import org.alrania.integration.client.ui.structure.editor.xml.wizard.XmlStructureWizardPageChain;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.functors.FileBasedLocationFilter;
import org.alrania.integration.data.structure.XmlStructure;
import org.alrania.integration.filetransfer.client.upload.xsd.XsdFileStore;

/**
 * The {@link XmlStructureWizardPageChain} supplemented with a page for
 * selecting the source or target from a project.
 */
public final class XmlPageChain<T extends IntegrationEntity> implements WizardPageChain {

	/**
	 * Inner chain that owns every page except the final selection page; navigation calls are
	 * delegated to it.
	 */
	private final XmlStructureWizardPageChain xmlPages;
	private final EntitySelectionPage<T> locationSelectionPage;

	public XmlPageChain(ApplicationWindowWizard<?> wizard, EntityExplorerSupport explorer,
			EntityType type, Class<T> entityType) {

		// The result of getExtensionObject is used without a null check, so the project
		// must carry a ManagedProject extension, or construction fails.
		final XsdFileStore xsdFileStore = getXsdFiles(explorer);
		// Any EntityType other than Source maps to SourceTarget.Target.
		final SourceTarget sourceOrTarget = (type == EntityType.Source) ? SourceTarget.Source
				: SourceTarget.Target;
		xmlPages = new XmlStructureWizardPageChain(wizard, sourceOrTarget, xsdFileStore);
		locationSelectionPage = createLocationSelectionPage(wizard, explorer, type, entityType);
	}

	/**
	 * Wraps the project's file store so that the XML pages can work with XSD files kept in the
	 * project.
	 */
	private XsdFileStore getXsdFiles(EntityExplorerSupport explorer) {

		final ManagedProject managedProject = explorer.getProject()
				.getExtensionObject(ManagedProject.class);
		final FileStore fileStore = managedProject.getFileStore();

		return new XsdFileStore(fileStore);
	}

	private EntitySelectionPage<T> createLocationSelectionPage(ApplicationWindowWizard<?> wizard,
			EntityExplorerSupport explorerSupport, EntityType type, Class<T> entityClass) {

		// For example, EntityType.Source gives "Select a Source" and any other type gives "Select
		// a Target".
		final String title = String
				.format("Select a %s", (type == EntityType.Source) ? "Source" : "Target");

		final EntityFilter filter = new FileBasedLocationFilter(true);
		final EntitySelectionPage<T> selectionPage = new EntitySelectionPage<T>(wizard, title,
				explorerSupport, type, entityClass, filter);
		// Lets the user create a new file location from the selection page.
		selectionPage.setNewEntityCallback(new NewFileLocationCallback());
		selectionPage.setMainCaption(String.format("Select a File %s",
				(type == EntityType.Source) ? "Source" : "Target"));
		selectionPage.setSubCaption(String.format(
				"Select the location of the %s file that will be used in this connect operation.",
				(type == EntityType.Source) ? "source" : "target"));

		return selectionPage;
	}

	public EntitySelectionPage<T> getLocationSelectionPage() {
		return locationSelectionPage;
	}

	public XmlStructure getXmlStructure() {
		return xmlPages.getXmlStructure();
	}

	public T getLocation() {
		return locationSelectionPage.getSelectedEntity();
	}

	// WizardPageChain impl

	@Override
	public WizardPage getFirstPage() {
		return xmlPages.getFirstPage();
	}

	@Override
	public WizardPage getLastPage() {
		return locationSelectionPage;
	}

	/**
	 * Returns true for every page except the selection page, including pages that do not belong to
	 * this chain.
	 */
	public boolean hasNextPage(final WizardPage page) {
		return (page != locationSelectionPage);
	}

	@Override
	public WizardPage getNextPage(final WizardPage page) {
		// The selection page is the end of the chain.
		if (page == locationSelectionPage) {
			return null;
		}

		// A null result means the XML chain has finished, so control moves on to the selection
		// page.
		WizardPage nextPage = xmlPages.getNextPage(page);
		if (nextPage == null) {
			nextPage = locationSelectionPage;
		}
		return nextPage;
	}

	@Override
	public boolean hasPreviousPage(final WizardPage page) {
		// Only the first XML page has no predecessor; the selection page goes back into the XML
		// chain.
		return (page != xmlPages.getFirstPage());
	}

	@Override
	public WizardPage getPreviousPage(final WizardPage page) {
		if (page == getFirstPage()) {
			return null;
		}

		// Going back from the selection page re-enters the XML chain at its last page.
		if (page == locationSelectionPage) {
			return xmlPages.getLastPage();
		} else {
			return xmlPages.getPreviousPage(page);
		}
	}

	@Override
	public boolean canFinish(final WizardPage page) {
		// No page in this chain enables finishing, so the enclosing wizard decides when it can
		// finish.
		return false;
	}

}
