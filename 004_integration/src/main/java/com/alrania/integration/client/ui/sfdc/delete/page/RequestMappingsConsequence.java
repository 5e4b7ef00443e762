/*
 * A save consequence that rewrites the delete operation's request Transformation when the SOAP
 * headers or retry policy edited on the page differ from what was last applied. The constructor
 * snapshots the original headers and retry policy. apply compares the current values with those
 * snapshots and, only on a difference, replaces both the header mappings and the retry-policy
 * mappings under the transformation's data lock. It then writes the list back and saves the
 * transformation through the persistor. After each rewrite the snapshots move forward, so a
 * repeated apply with no new edits does nothing. Save failures are logged, not thrown, and
 * isAllowed is always true.
 */
package com.alrania.integration.client.ui.sfdc.delete.page;

import com.alrania.integration.client.sfdc.data.RetryPolicy;
import com.alrania.integration.client.sfdc.data.RetryPolicyMapper;
import com.alrania.integration.client.sfdc.data.SoapHeaderMappingsReplacer;
import com.alrania.integration.client.ui.sfdc.page.SoapHeaderEditor;
import com.alrania.integration.data.entity.SalesforceDelete;

import java.util.List;
import java.util.Set;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.ui.interchange.component.page.entity.SaveConsequence;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.sfdc.WizardItemBrowser;
import org.alrania.integration.data.persist.EntityPersistor;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.salesforce.wsdl.SoapHeader;

final class RequestMappingsConsequence implements SaveConsequence {

	private final SalesforceDeletePage page;
	private final SoapHeaderEditor soapHeaderEditor;
	/**
	 * Not final: updateRequestMappings replaces both snapshots after each rewrite.
	 */
	private Set<SoapHeader> originalSoapHeaders;
	private RetryPolicy originalRetryPolicy;
	private final EntityPersistor persistor;

	public RequestMappingsConsequence(SalesforceDeletePage page,
			SoapHeaderEditor soapHeaderEditor, EntityPersistor persistor) {
		this.page = page;
		this.soapHeaderEditor = soapHeaderEditor;
		this.persistor = persistor;
		originalSoapHeaders = soapHeaderEditor.getOriginalHeaders();
		// Must run after page is assigned, since it reads page.getObject().
		originalRetryPolicy = getOriginalRetryPolicy();
	}

	private RetryPolicy getOriginalRetryPolicy() {
		SalesforceDelete operation = page.getObject();
		Transformation request = new WizardItemBrowser(operation)
				.getRequestTransformation();

		// With no request transformation the baseline is RetryPolicy.NONE, and apply later returns
		// early anyway.
		if (request == null) {
			return RetryPolicy.NONE;
		}

		return RetryPolicyMapper.fromTransformation(request);
	}

	@Override
	public void apply() {
		Transformation requestTransformation = getRequestTransformation();
		// Nothing to rewrite; the snapshots are left unchanged.
		if (requestTransformation == null) {
			return;
		}

		Set<SoapHeader> currentHeaders = soapHeaderEditor.getEditedHeaders();
		// Set equality ignores order. Original {A, B} and edited {B, A} count as unchanged.
		boolean soapHeadersChanged = !currentHeaders.equals(originalSoapHeaders);

		RetryPolicy currentPolicy = page.getRetryPolicy();
		boolean retryPolicyChanged = !currentPolicy.equals(originalRetryPolicy);

		// A change in either value rewrites both kinds of mapping with the current values.
		if (soapHeadersChanged || retryPolicyChanged) {
			updateRequestMappings(requestTransformation, currentHeaders,
					currentPolicy);
			saveRequest(requestTransformation);
		}
	}

	private Transformation getRequestTransformation() {
		return new WizardItemBrowser(
				(SalesforceWizardEntity) page.getObject())
				.getRequestTransformation();
	}

	private void updateRequestMappings(Transformation request,
			Set<SoapHeader> currentHeaders, RetryPolicy currentPolicy) {
		// The lock is held across reading, modifying and writing back the map list, so code that
		// takes the same lock never sees a half-replaced list.
		synchronized (request.getDataLock()) {
			List mappings = request.getMapList();

			new SoapHeaderMappingsReplacer(currentHeaders)
					.replaceSoapHeaders(mappings);

			new RetryPolicyMapper(currentPolicy).applyRetryPolicy(mappings);

			request.setMapList(mappings);
		}

		// The snapshots advance before saveRequest runs, so a failed save is not retried by a
		// later apply unless something changes again.
		originalSoapHeaders = currentHeaders;
		originalRetryPolicy = currentPolicy;
	}

	private void saveRequest(Transformation request) {
		try {
			persistor.save(request);
		} catch (InterchangeSavingException e) {
			// The exception is logged and swallowed, so the save that triggered this consequence
			// carries on.
			ErrorLog.attention(getClass(),
					"The request Transformation could not be saved: "
							+ e.getMessage(), e);
		}
	}

	@Override
	public boolean isAllowed() {
		return true;
	}
}
