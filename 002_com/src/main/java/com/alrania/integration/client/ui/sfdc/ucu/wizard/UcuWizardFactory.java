/*
 * Builds the Salesforce create, update or upsert wizard and its save step. createWizard casts the
 * empty entity to the configured item class and builds an object selection model restricted to the
 * item's method. It constructs a UcuSalesforceWizard and gives it a UcuWizardPageChain that shares
 * the same selection model, then applies the base configuration. The Completer runs before saving.
 * It builds request and response structure builders from the wizard's chosen object and method,
 * writes mapping structures into the request and response transformations, and points auto mapping
 * at the request transformation.
 */
package com.alrania.integration.client.ui.sfdc.ucu.wizard;

import com.alrania.integration.client.sfdc.facade.FacadeFactory;
import com.alrania.integration.client.ui.sfdc.ObjectSelectionModel;
import com.alrania.integration.client.ui.sfdc.wizard.AbstractSfdcWizardFactory;
import com.alrania.integration.client.ui.sfdc.wizard.MappingStructureWriter;
import com.alrania.integration.client.ui.sfdc.wizard.RequestSourceConfig;
import com.alrania.integration.client.ui.sfdc.wizard.SalesforceWizard;
import com.alrania.integration.client.ui.sfdc.wizard.SalesforceWizardCompleter;

import java.util.List;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardContext;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.sfdc.AbstractSalesforceUCU;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.wsdl.ObjectMethodFilter;
import org.alrania.integration.salesforce.wsdl.RelatedObject;
import org.alrania.integration.salesforce.wsdl.RelatedObjectsOwner;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.integration.salesforce.wsdl.partner.crom.UcuRequestCromBuilder;
import org.alrania.integration.salesforce.wsdl.partner.crom.UcuResponseCromBuilder;

public final class UcuWizardFactory<T extends AbstractSalesforceUCU> extends AbstractSfdcWizardFactory<T> {

	/**
	 * Passed unchanged to every page chain this factory creates; it supplies the location types,
	 * file extensions and structure types that the source pages offer.
	 */
	private final RequestSourceConfig sourceConfig;
	/**
	 * Used to narrow the generic empty entity to T, so an entity of another class fails with
	 * ClassCastException when the wizard is created.
	 */
	private final Class<T> itemClass;

	public UcuWizardFactory(FacadeFactory facadeFactory, RequestSourceConfig sourceConfig, Class<T> itemClass) {
		super(facadeFactory);
		this.sourceConfig = sourceConfig;
		this.itemClass = itemClass;
		setSaveText("Map && Finish");
	}

	@Override
	protected String[] getSections() {
		// The includeObjectSummary flag decides whether "Summary" is added, and the page chain
		// receives the same flag, so the section list and the pages match.
		return WizardSections.all(getIncludeObjectSummary());
	}

	@Override
	public Wizard<?> createWizard(
			EntityWizardContext context, IntegrationEntity emptyEntity, Folder selectedRootFolder) {

		T emptyItem = itemClass.cast(emptyEntity);
		// The wizard and its page chain share this one model, so the object picked on the
		// selection page is the object the chain later reads back.
		ObjectSelectionModel selectionModel = createObjectSelectionModel(emptyItem);

		UcuSalesforceWizard<T> wizard = new UcuSalesforceWizard<T>(
				context, emptyItem, selectedRootFolder,
				createSfdcFacade(), selectionModel);

		wizard.setPageChain(new UcuWizardPageChain<T>(wizard, selectionModel,
				sourceConfig, getIncludeObjectSummary()));
		configureWizard(wizard, context, emptyItem, selectedRootFolder);
		return wizard;
	}

	private ObjectSelectionModel createObjectSelectionModel(T emptyItem) {
		ObjectSelectionModel selectionModel = new ObjectSelectionModel();
		// Only objects accepted for the item's method are offered, and field selection becomes
		// mandatory when the item reports an external id field.
		selectionModel.setObjectFilter(new ObjectMethodFilter(emptyItem.getMethod()));
		selectionModel.setFieldSelectionRequired(emptyItem.hasExternalIdField());
		return selectionModel;
	}

	/**
	 * The unchecked cast relies on the wizard having been built by createWizard, which always
	 * creates a UcuSalesforceWizard.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected SalesforceWizardCompleter<T> createCompleter(SalesforceWizard<T> wizard,
			EntityWizardContext context, Folder rootFolder) {
		return new Completer<T>((UcuSalesforceWizard<T>) wizard,
				context.getProject(), context.getProjectPersistor(), rootFolder);
	}


	// CLASS: Completer

	private static class Completer<E extends AbstractSalesforceUCU> extends SalesforceWizardCompleter<E> {

		public Completer(UcuSalesforceWizard<E> wizard,
				IntegrationProject project, ProjectPersistor projectPersistor, IntegrationEntity rootFolder) {
			super(wizard, project, projectPersistor, rootFolder);
		}

		@Override
		protected void doPreSaveWork() {
			createMappingTrees();
		}

		/**
		 * Reads the object and method the user chose in the wizard, so it must run after those
		 * pages have set them.
		 */
		private void createMappingTrees() {
			UcuSalesforceWizard<E> wizard = (UcuSalesforceWizard<E>) getWizard();
			SObjectSchema sfdcObject = wizard.getSalesforceObject();
			SfdcMethod sfdcMethod = wizard.getSfdcMethod();

			UcuRequestCromBuilder requestCromBuilder = createRequestBuilder(wizard, sfdcObject, sfdcMethod);
			// The response builder gets its own request builder instead of sharing
			// requestCromBuilder, although both are configured the same way by
			// createRequestBuilder.
			UcuResponseCromBuilder responseCromBuilder = new UcuResponseCromBuilder(
					sfdcMethod, createRequestBuilder(wizard, sfdcObject, sfdcMethod));

			// Writes the structures for both transformations into the project in one step.
			new MappingStructureWriter(wizard.getRequestTransformation(), wizard.getResponseTransformation(),
					requestCromBuilder, responseCromBuilder, getProject())
					.writeJtrs();
		}

		private UcuRequestCromBuilder createRequestBuilder(UcuSalesforceWizard<E> wizard, SObjectSchema schema, SfdcMethod method) {
			UcuRequestCromBuilder builder = new UcuRequestCromBuilder(method, schema);

			// Related objects are attached only when the method supports foreign keys, and then
			// the wizard item must implement RelatedObjectsOwner or the cast throws.
			if (method.supportsForeignKeys()) {
				RelatedObjectsOwner relObjectsOwner = (RelatedObjectsOwner) wizard.getItemToConfigure();
				List<RelatedObject> relObjects = relObjectsOwner.getRelatedObjects();
				builder.setRelatedObjects(relObjects);
			}
			return builder;
		}

		@Override
		protected Transformation getMappingTransformation() {
			// Auto mapping works only on the request transformation; the response mappings come
			// from the structure writer.
			return ((UcuSalesforceWizard<E>) getWizard()).getRequestTransformation();
		}

		@Override
		protected RequestAutoMapper createAutoMappingJob(TransformationPage page) {
			return new RequestAutoMapper(page);
		}
	}
}
