/*
 * Web service call wizard built on the entity wizard. It holds the WSDL file store and the
 * project's mapping structure cache passed in, plus its own StructureCache for structures
 * retrieved while the wizard runs. On finish each web service page writes its values into the call
 * entity, and the structures cached for the chosen operation are copied into the project cache.
 * The page order comes from WebServiceWizardPageChain.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.wizard;

import com.google.common.base.Preconditions;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageChain;
import org.alrania.application.ui.wizard.WizardPageException;
import org.alrania.integration.client.structure.cache.InputAndOutputMappingTreeStructureCache;
import org.alrania.integration.client.ui.entity.wizard.AbstractEntityWizard;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.WebServiceCall;

public final class WebServiceWizard extends AbstractEntityWizard<WebServiceCall> {

	private final WsdlFileStore wsdlFileStore;
	private final InputAndOutputMappingTreeStructureCache projectCache;
	private final StructureCache structureCache;

	/**
	 * @param window the parent of this wizard
	 * @param entity the IE being edited
	 * @param parent the parent folder of this IE
	 * @param wsdlFileStore the store for the WSDL associated with this web service call
	 * @param projectCache the project-wide web-service mapping cache
	 * @throws NullPointerException if {@code wsdlFileStore} or {@code projectCache} is {@code null}.
	 */
	public WebServiceWizard(ApplicationWindow window, WebServiceCall entity, Folder parent, WsdlFileStore wsdlFileStore,
			InputAndOutputMappingTreeStructureCache projectCache) {
		super(window, entity, parent);
		this.wsdlFileStore = Preconditions.checkNotNull(wsdlFileStore, "wsdlFileStore");
		this.projectCache = Preconditions.checkNotNull(projectCache, "projectCache");

		structureCache = new StructureCache();
	}

	public WsdlFileStore getFileStore() {
		return wsdlFileStore;
	}

	@Override
	protected WizardPageChain createPageChain(WebServiceCall entity, Folder parent) {
		return new WebServiceWizardPageChain(this, entity, parent);
	}

	protected String getStartSection() {
		return "WSDL";
	}

	@Override
	protected void applyPageInformation(WebServiceCall entity) throws WizardPageException {
		try {
			// Only pages that are applicable and implement WebServiceWizardPage write to the
			// entity, in the order the applicable pages are returned.
			for (WizardPage page : getAllApplicablePages()) {
				if (page instanceof WebServiceWizardPage) {
					((WebServiceWizardPage) page).applyToWebServiceCall(entity);
				}
			}
		} catch (WizardPageException e) {
			// The failure is reported through handlePageException and then rethrown, so the caller
			// still sees the exception.
			handlePageException(e.getMessage(), e);
			throw e;
		}
	}

	@Override
	protected void doAdditionalWorkOnFinish(WebServiceCall entity) {
		// Uses the operation info stored on the entity, which the operation page's
		// applyToWebServiceCall sets.
		structureCache.moveToProjectCache(entity, projectCache);
	}

	/**
	 * Gets the web-service call structure cache.
	 * 
	 * @return the corresponding structure cache, which holds JTRs previously retrieved successfully for this wizard
	 */
	StructureCache getStructureCache() {
		return structureCache;
	}
}
