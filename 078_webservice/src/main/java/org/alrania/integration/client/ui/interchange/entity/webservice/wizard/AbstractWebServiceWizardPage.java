/*
 * Shared base for the web service wizard pages. Each page is built with the wizard and an optional
 * sub-title, gets the same help ID, and exposes its wizard typed as WebServiceWizard. Subclasses
 * supply the main caption and sub-caption, which the concrete pages feed into their page layout.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.wizard;

import org.alrania.application.ui.wizard.AbstractWizardPage;

/**
 * Common parent class for all Web service wizard pages. Sets the application help ID.
 */
abstract class AbstractWebServiceWizardPage extends AbstractWizardPage implements WebServiceWizardPage {

	/**
	 * @param wizard the wizard framework this page takes place in.
	 */
	public AbstractWebServiceWizardPage(WebServiceWizard wizard) {
		// Passes an empty sub-title to the two-argument constructor, so the help ID is still set.
		this(wizard, "");
	}

	/**
	 * @param wizard the wizard framework this page takes place in.
	 * @param subTitle the sub-title of the page layout
	 */
	public AbstractWebServiceWizardPage(WebServiceWizard wizard, String subTitle) {
		super(wizard, subTitle);
		setHelpId("Create_a_Web_Service_Method");
	}

	@Override
	public WebServiceWizard getWizard() {
		return (WebServiceWizard) super.getWizard();
	}

	/**
	 * Provides the page title to use for the page layout.
	 * 
	 * @return the page title
	 */
	protected abstract String getMainCaption();

	/**
	 * Provides the sub-title to use for the page layout.
	 * 
	 * @return the sub-title
	 */
	protected abstract String getSubCaption();
}
