/*
 * Carries SOAP header edits into the request Transformation of the query's wizard. apply compares
 * the editor's edited headers with the last applied set, and only when they differ does it replace
 * the header mappings in the request's map list and save the request.
 */
package com.alrania.integration.client.ui.sfdc.query.page;

import com.alrania.integration.client.sfdc.data.SoapHeaderMappingsReplacer;
import com.alrania.integration.client.ui.sfdc.page.SoapHeaderEditor;

import java.util.List;
import java.util.Set;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.ui.interchange.component.page.entity.SaveConsequence;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.SystemTransformation;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.sfdc.WizardItemBrowser;
import org.alrania.integration.data.persist.EntityPersistor;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.salesforce.wsdl.SoapHeader;

/**
 * When the SOAP headers are edited, make sure the request Transformation is updated too.
 */
final class RequestMappingsConsequence implements SaveConsequence {
	
	private final SalesforceQueryPage page;
	private final SoapHeaderEditor soapHeaderEditor;
	private final EntityPersistor persistor;
	
	/**
	 * Headers last written to the request, starting from the editor's original headers and
	 * compared with the edited set on each apply.
	 */
	private Set<SoapHeader> originalSoapHeaders;
	
	public RequestMappingsConsequence(
		SalesforceQueryPage page, 
		SoapHeaderEditor soapHeaderEditor, 
		EntityPersistor persistor
	) {
		this.page = page;
		this.soapHeaderEditor = soapHeaderEditor;
		this.persistor = persistor;
		originalSoapHeaders = soapHeaderEditor.getOriginalHeaders();
	}
	
	@Override
	public void apply() {
		Transformation requestTransformation = getRequestTransformation();
		// Nothing is done when there is no request Transformation or when it is the built-in
		// SALESFORCE_QUERY_REQUEST, compared by identity, so that system entity is never edited
		// here.
		if (requestTransformation == null || requestTransformation == SystemTransformation.SALESFORCE_QUERY_REQUEST) {
			return;
		}
		Set<SoapHeader> editedHeaders = soapHeaderEditor.getEditedHeaders();
		boolean headersEdited = !editedHeaders.equals(originalSoapHeaders);
		if (headersEdited) {
			updateRequestMappings(requestTransformation, editedHeaders);
			saveRequest(requestTransformation);
		}
	}
	
	private Transformation getRequestTransformation() {
		SalesforceWizardEntity query = (SalesforceWizardEntity) page.getObject();
		WizardItemBrowser browser = new WizardItemBrowser(query);
		return browser.getRequestTransformation();
	}
	
	private void updateRequestMappings(Transformation request, Set<SoapHeader> newHeaders) {
		// Reading, replacing and writing back the map list under the transformation's data lock
		// keeps the three steps together for other code that takes the same lock.
		synchronized (request.getDataLock()) {
			List mappings = request.getMapList();
			new SoapHeaderMappingsReplacer(newHeaders).replaceSoapHeaders(mappings);
			request.setMapList(mappings);
		}
		// Recorded before the save, so a failed save is not attempted again on the next apply.
		originalSoapHeaders = newHeaders;
	}
	
	private void saveRequest(Transformation request) {
		try {
			persistor.save(request);
		} catch (InterchangeSavingException e) {
			ErrorLog.attention(getClass(), "The request Transformation could not be saved: " + e.getMessage(), e);
		}
	}

	@Override
	public boolean isAllowed() {
		return true;
	}
}
