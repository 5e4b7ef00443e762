package com.alrania.integration.client.ui.sfdc.ucu.page.v4;

import com.alrania.integration.client.sfdc.data.RetryPolicy;
import com.alrania.integration.client.sfdc.data.RetryPolicyMapper;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.collections.Pair;
import org.alrania.integration.client.ui.interchange.component.page.entity.SaveConsequence;
import org.alrania.integration.data.entity.SalesforceUpsert;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.sfdc.AbstractSalesforceUCU;
import org.alrania.integration.data.entity.sfdc.UCURequestHeader;
import org.alrania.integration.data.entity.sfdc.WizardItemBrowser;
import org.alrania.integration.data.persist.EntityPersistor;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.salesforce.config.SfdcMethodConfig;

/**
 * Checks for changes since the panel has been initialized and creates mappings
 * for the retry policy and request header.
 */
final class RequestMappingsConsequenceV4 implements SaveConsequence {
	private final SalesforceUcuPageV4 page;
	private final EntityPersistor persistor;
	private final SfdcMethodConfig methodConfig;
	/**
	 * Header plus external ID name (null unless upsert) as of the last apply; compared against the
	 * page on each save.
	 */
	private Pair<UCURequestHeader, String> originalHeader;
	private RetryPolicy originalRetryPolicy;

	public RequestMappingsConsequenceV4(SalesforceUcuPageV4 page,
			SfdcMethodConfig methodConfig, EntityPersistor persistor) {
		this.page = page;
		// Only page is needed by these helpers, so taking the snapshots before the other fields
		// are set is enough.
		this.originalHeader = getHeaderFromObject();
		this.originalRetryPolicy = getOriginalRetryPolicy();
		this.methodConfig = methodConfig;
		this.persistor = persistor;
	}

	// extracts the UCU request header from the object, as well as the external
	// ID name (if upsert)
	private Pair<UCURequestHeader, String> getHeaderFromObject() {
		AbstractSalesforceUCU ucu = page.getObject();
		String externalIdFieldName = ucu instanceof SalesforceUpsert
				? ((SalesforceUpsert) ucu).getExternalIdFieldName()
				: null;
		return Pair.of(ucu.getRequestHeader(), externalIdFieldName);
	}

	// get the original retry policy state
	private RetryPolicy getOriginalRetryPolicy() {
		AbstractSalesforceUCU ucu = page.getObject();
		Transformation tx = new WizardItemBrowser(ucu).getRequestTransformation();
		if (tx == null) {
			// With no request Transformation the baseline is NONE.
			return RetryPolicy.NONE;
		} else {
			return RetryPolicyMapper.fromTransformation(tx);
		}
	}

	@Override
	public boolean isAllowed() {
		return true;
	}

	@Override
	public void apply() {
		// in the case that the external ID field name has changed, it will be in
		// the header pair
		Pair<UCURequestHeader, String> header = getHeaderFromObject();
		RetryPolicy retryPolicy = page.getRetryPolicy();
		// Mappings are rewritten only when the header, the external ID name or the retry policy
		// differ from the snapshot.
		if (!header.equals(originalHeader) || !retryPolicy.equals(originalRetryPolicy)) {
			// something has changed, - recreate the request mapping

			Transformation tx = getRequestTransformation();
			// Without a request Transformation nothing is written or saved and the snapshots stay
			// as they were.
			if (tx != null) {
				updateRequestMappings(tx, header, retryPolicy);
				saveRequest(tx);
			}
		}
	}

	// get a reference to the request Transformation
	private Transformation getRequestTransformation() {
		SalesforceWizardEntity wizardEntity = (SalesforceWizardEntity) page.getObject();
		WizardItemBrowser wizard = new WizardItemBrowser(wizardEntity);
		return wizard.getRequestTransformation();
	}

	// updates the request mapping on the Transformation
	private void updateRequestMappings(Transformation tx,
			Pair<UCURequestHeader, String> header, RetryPolicy retryPolicy) {
		RequestMapper mapper = new RequestMapper(tx, methodConfig);
		mapper.setExternalIdFieldName(header.second);
		mapper.updateHeaderMappings(header.first);

		// The snapshot advances before the save, whether or not the save later succeeds.
		originalHeader = header;

		// Header mappings are always rebuilt here; retry mappings only when the policy changed.
		if (!originalRetryPolicy.equals(retryPolicy)) {
			// retry policy has changed, need to recreate mapping
			mapper.updateRetryPolicy(retryPolicy);
			this.originalRetryPolicy = retryPolicy;
		}
	}

	// saves the Tx and reports any errors
	private void saveRequest(Transformation tx) {
		// A failed save is logged rather than thrown, so apply always returns normally.
		try {
			persistor.save(tx);
		} catch (InterchangeSavingException e) {
			ErrorLog.attention(
					getClass(),
					"The request Transformation could not be saved: " + e.getMessage(),
					e);
		}
	}
}
