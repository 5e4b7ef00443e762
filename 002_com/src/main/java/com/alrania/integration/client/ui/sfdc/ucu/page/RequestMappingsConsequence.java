/*
 * Turns the choices made on the UCU page into edits of the request Transformation's map list. The
 * constructor records a Data snapshot of the starting values. apply() then takes a second snapshot
 * from the page and editors, and Data.collectChanges yields one RequestMappingsModifier for each
 * setting that differs. Those modifiers run in order over the map list inside a Computation whose
 * consumer stores the list, saves the Transformation and makes the new snapshot the baseline. A
 * second apply with no further edits therefore finds no changes, and when nothing differs no map
 * list is touched and nothing is saved.
 */
package com.alrania.integration.client.ui.sfdc.ucu.page;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.alrania.integration.client.sfdc.data.RetryPolicy;
import com.alrania.integration.client.sfdc.data.RetryPolicyMapper;
import com.alrania.integration.client.sfdc.facade.SalesforceFacade;
import com.alrania.integration.client.ui.sfdc.page.SoapHeaderEditor;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Logger;

import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.job.Computation;
import org.alrania.integration.client.ui.interchange.component.page.entity.SaveConsequence;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.sfdc.AbstractSalesforceUCU;
import org.alrania.integration.data.entity.sfdc.WizardItemBrowser;
import org.alrania.integration.data.persist.EntityPersistor;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.salesforce.DateConversionParams;
import org.alrania.integration.salesforce.wsdl.SoapHeader;
import org.alrania.lang.Objects;
import org.alrania.system.callback.Receiver;
import org.alrania.xml.ExpandedName;

/**
 * Updates the UCU request mappings to implement the configuration choices
 * that were made using the Salesforce UCU wizard configuration page.
 */
final class RequestMappingsConsequence implements SaveConsequence {
	
	private final SalesforceUcuPage page;
	private final ExternalIdFieldSelector externalIdSelector;
	private final SoapHeaderEditor soapHeaderEditor;
	private final EntityPersistor persistor;
	private SalesforceFacade sfdcFacade;
	/**
	 * Baseline that each apply compares against; it is replaced by newData once the consumer has
	 * stored the map list.
	 */
	private Data originalData;
	/**
	 * Snapshot built by the latest collectChanges call and cleared after the consumer uses it.
	 */
	private Data newData;
	private volatile Logger logger = Logger.getAnonymousLogger();
	
	/**
	 * Creates a configuration consequence for a SFDC UCU (edit) wizard.
	 * 
	 * @param page the wizard page
	 * @param soapHeaderEditor soap header editor
	 * @param externalIdSelector External ID field selector
	 * @param persistor entity persistor (where new mappings will be saved)
	 */
	public RequestMappingsConsequence(
			final SalesforceUcuPage page,
			final SoapHeaderEditor soapHeaderEditor,
			final ExternalIdFieldSelector externalIdSelector,
			final EntityPersistor persistor) {
		
		this.page = page;
		this.externalIdSelector = externalIdSelector;
		this.soapHeaderEditor = soapHeaderEditor;
		this.persistor = persistor;
		// When there is no External ID selector, the baseline external ID is null, which matches
		// the null that collectChanges later reads, so no External ID change is produced.
		this.originalData = new Data(
				soapHeaderEditor.getOriginalHeaders(),
				getOriginalRetryPolicy(),
				externalIdSelector != null ? externalIdSelector.getSelectedFieldName() : null,
				page.getObject().getDateConversionParams());
	}
	
	private RetryPolicy getOriginalRetryPolicy() {
		final AbstractSalesforceUCU ucu = page.getObject();
		final Transformation requestTx =
				new WizardItemBrowser(ucu).getRequestTransformation();
		// A UCU without a request Transformation gets RetryPolicy.NONE as its starting policy.
		if (requestTx == null)
			return RetryPolicy.NONE;
		return RetryPolicyMapper.fromTransformation(requestTx);
	}
	
	public void setSalesforceFacade(final SalesforceFacade sfdcFacade) {
		this.sfdcFacade = sfdcFacade;
	}
	
	public void setLogger(final Logger logger) {
		this.logger = Preconditions.checkNotNull(logger);
	}
	
	public void apply() {
		final Transformation requestTx = getRequestTransformation();
		if (requestTx == null) {
			logger.severe("No request Transformation found for the " +
					"Salesforce wizard " + page.getObject());
			return;
		}
		final List<RequestMappingsModifier> changes = collectChanges(requestTx);
		// An empty list skips the Computation entirely, so the Transformation is neither rewritten
		// nor saved.
		if (!changes.isEmpty()) {
			updateRequestMappings(requestTx, changes);
		}
	}
	
	private Transformation getRequestTransformation() {
		return new WizardItemBrowser((SalesforceWizardEntity) page.getObject()).getRequestTransformation();
	}
	
	private List<RequestMappingsModifier> collectChanges(final Transformation tx) {
		final Set<SoapHeader> editedHeaders = soapHeaderEditor.getEditedHeaders();
		final RetryPolicy retryPolicy = page.getRetryPolicy();
		final String externalIdFieldName = externalIdSelector == null
				? null : externalIdSelector.getSelectedFieldName();
		final Optional<DateConversionParams> dateOptions = page.getDateConversionParams();
		this.newData = new Data(editedHeaders, retryPolicy, externalIdFieldName, dateOptions);
		final String objectName = getObjectName(tx);
		final SalesforceConnector connector = page.getSalesforceConnector();
		final List<RequestMappingsModifier> changes = newData.collectChanges(
				originalData, tx, sfdcFacade, connector, objectName);
		logger.info("Request mapping changes to perform: " + changes);
		return changes;
	}

	/**
	 * Falls back to the UCU's Salesforce object name when the Transformation has none, and writes
	 * that name into the Transformation so a later save stores it as well.
	 */
	private String getObjectName(final Transformation tx) {
		ExpandedName objectName = tx.getSalesforceObject();
		if (objectName == null) {
			objectName = page.getObject().getSalesforceObjectName();
			tx.setSalesforceObject(objectName);
		}
		return objectName.getLocalName();
	}
	
	private void updateRequestMappings(
			final Transformation tx,
			final List<RequestMappingsModifier> changes) {
		
		// Pairs MapListProducer with MapListConsumer, logs failures at ATTENTION level and uses
		// the page's wait service while the work runs.
		Computation
		.create(new MapListProducer(tx, changes), new MapListConsumer(tx))
		.swingWorkerBuilder()
		.withErrorLog(ErrorLevel.ATTENTION, getClass())
		.withWaitService(page.getWaitService())
		.buildAndExecute();
	}
	
	public boolean isAllowed() {
		return true;
	}
	
	private class MapListProducer implements Callable<List<String>> {
		
		private final Transformation tx;
		private final ImmutableList<RequestMappingsModifier> changes;
		
		public MapListProducer(
				final Transformation tx,
				final List<RequestMappingsModifier> changes) {
			this.tx = tx;
			this.changes = ImmutableList.copyOf(changes);
		}

		@Override
		public List<String> call() throws Exception {
			final List<String> mapList;
			// The lock is held only to read the map list; the modifiers then edit that list
			// outside the lock.
			synchronized (tx.getDataLock()) {
				mapList = tx.getMapList();
			}
			// Modifiers run in the order collectChanges added them: SOAP headers, retry policy,
			// External ID, then date options. Each one receives this class's logger before it
			// edits.
			for (final RequestMappingsModifier mm : changes) {
				mm.setLogger(logger);
				mm.modifyMapList(mapList);
			}
			return mapList;
		}
	}
	
	private class MapListConsumer implements Receiver<List<String>> {
		
		private final Transformation tx;
		
		public MapListConsumer(final Transformation tx) {
			this.tx = tx;
		}

		@Override
		public void handle(final List<String> mapList) {
			// Storing the list and saving happen under one lock. A failed save is logged at
			// attention level and is not rethrown.
			synchronized (tx.getDataLock()) {
				tx.setMapList(mapList);
				saveTransformation();
			}
			// Moving the baseline here means the next apply compares against the values just
			// written.
			originalData = newData;
			newData = null;
		}
		
		private void saveTransformation() {
			try {
				persistor.save(tx);
			} catch (InterchangeSavingException e) {
				ErrorLog.attention(
						getClass(),
						"The request Transformation could not be saved: " +
						e.getMessage(),
						e);
			}
		}
	}
	
	/**
	 * Immutable snapshot of the four settings that can alter the request mappings.
	 */
	private static class Data {
		
		private final Set<SoapHeader> soapHeaders;
		private final RetryPolicy retryPolicy;
		private final String externalId;
		private final Optional<DateConversionParams> dateOptions;
		
		public Data(
				final Set<SoapHeader> soapHeaders,
				final RetryPolicy retryPolicy,
				final String externalId,
				final Optional<DateConversionParams> dateOptions) {
			
			this.soapHeaders = soapHeaders;
			this.retryPolicy = retryPolicy;
			this.externalId = externalId;
			this.dateOptions = dateOptions;
		}
		
		/**
		 * Compares each setting of this snapshot with originalData. The Transformation, facade,
		 * connector and object name are used only to build date field retrievers.
		 */
		public List<RequestMappingsModifier> collectChanges(
				final Data originalData,
				final Transformation tx,
				final SalesforceFacade sfdcFacade,
				final SalesforceConnector connector,
				final String objectName) {
			
			final List<RequestMappingsModifier> changes = Lists.newArrayList();
			// For example, if only the retry policy was changed on the page, the result holds a
			// single RetryPolicyChange.
			if (!soapHeaders.equals(originalData.soapHeaders)) {
				changes.add(new SoapHeaderChange(soapHeaders));
			}
			if (!retryPolicy.equals(originalData.retryPolicy)) {
				changes.add(new RetryPolicyChange(retryPolicy));
			}
			if (!Objects.equal(externalId, originalData.externalId)) {
				changes.add(new ExternalIdMappingChange(externalId));
			}
			if (!dateOptions.equals(originalData.dateOptions)) {
				// Date fields come first from the Transformation's output mapping structure, and
				// also from Salesforce itself when both a facade and a connector are available.
				// The change receives the old and new date options together with these retrievers.
				final List<DateFieldsRetriever> retrievers = Lists.newArrayList();
				retrievers.add(new MappingStructureDateFieldsRetriever(tx, objectName));
				if (sfdcFacade != null && connector != null) {
					retrievers.add(new SalesforceDateFieldsRetriever(objectName, sfdcFacade, connector));
				}
				changes.add(new DateOptionsChange(originalData.dateOptions, dateOptions, retrievers));
			}
			return changes;
		}
	}
}
