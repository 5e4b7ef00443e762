/*
 * Builds the SOQL query wizard. createWizard makes a facade, a fresh query builder model and a
 * query tester, joins them to a QueryWizard through a QueryWizardPageChain, and then lets
 * configureWizard finish the setup. The Completer returned by createCompleter runs before the
 * entity is saved. It writes the request and response mapping structures and, if the user chose
 * auto-mapping, tries to map the response at once. Whether that attempt succeeds decides which
 * auto-mapping job the mapping page receives later.
 */
package com.alrania.integration.client.ui.sfdc.query.wizard;

import com.google.common.base.Supplier;
import com.alrania.integration.client.sfdc.facade.FacadeFactory;
import com.alrania.integration.client.sfdc.facade.SalesforceFacade;
import com.alrania.integration.client.ui.sfdc.QueryBuilderModelFactory;
import com.alrania.integration.client.ui.sfdc.soql.test.QueryTester;
import com.alrania.integration.client.ui.sfdc.soql.test.QueryTesterFactory;
import com.alrania.integration.client.ui.sfdc.wizard.AbstractSfdcWizardFactory;
import com.alrania.integration.client.ui.sfdc.wizard.MappingStructureWriter;
import com.alrania.integration.client.ui.sfdc.wizard.SalesforceWizard;
import com.alrania.integration.client.ui.sfdc.wizard.SalesforceWizardCompleter;
import com.alrania.integration.client.ui.sfdc.wizard.soql.QueryBuilderModel;

import java.util.concurrent.CountDownLatch;

import javax.swing.JFrame;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.integration.client.connect.mapper.AutoMappingJob;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardContext;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceQuery;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.salesforce.parser.SupportedQueryPolicy;
import org.alrania.integration.salesforce.query.QueryRunner;
import org.alrania.integration.salesforce.wsdl.partner.crom.QueryRequestCromBuilder;
import org.alrania.integration.salesforce.wsdl.partner.crom.QueryResponseCromBuilder;

public final class QueryWizardFactory extends
		AbstractSfdcWizardFactory<SalesforceQuery> {

	private final QueryTargetConfig targetConfig;
	private final SupportedQueryPolicy supportedQueryPolicy;

	public QueryWizardFactory(FacadeFactory facadeFactory,
			QueryTargetConfig targetConfig,
			SupportedQueryPolicy supportedQueryPolicy) {
		super(facadeFactory);
		this.targetConfig = targetConfig;
		this.supportedQueryPolicy = supportedQueryPolicy;
	}

	@Override
	protected String[] getSections() {
		// The page chain gets the same getIncludeObjectSummary() flag, so the section titles match
		// the pages the chain can reach.
		return QueryWizardSections.all(getIncludeObjectSummary());
	}

	@Override
	public Wizard<?> createWizard(EntityWizardContext context,
			IntegrationEntity entity, Folder parentFolder) {
		// The caller must pass a SalesforceQuery; any other entity type fails this cast with a
		// ClassCastException.
		SalesforceQuery query = (SalesforceQuery) entity;
		SalesforceFacade facade = createSfdcFacade();
		// The wizard and the page chain share one model instance, so the query builder page and
		// the wizard see the same selected object and query state.
		QueryBuilderModel queryModel = QueryBuilderModelFactory.newModel();
		QueryTester queryTester = createQueryTester(context.getWindow()
				.getFrame(), facade);
		QueryWizard wizard = new QueryWizard(context, query, parentFolder,
				facade, queryModel);
		QueryWizardPageChain pageChain = new QueryWizardPageChain(wizard,
				context.getWindow(), queryModel, supportedQueryPolicy,
				queryTester, targetConfig, getIncludeObjectSummary());
		// The chain needs the wizard in its constructor, so it can only be attached once both
		// objects exist.
		wizard.setPageChain(pageChain);
		configureWizard(wizard, context, query, parentFolder);
		return wizard;
	}

	private QueryTester createQueryTester(final JFrame frame,
			final SalesforceFacade facade) {
		QueryTesterFactory factory = new QueryTesterFactory(frame);
		// Test runs started from the query builder page return at most 10 records.
		factory.setRecordLimit(10);
		// The supplier creates the QueryRunner on the first get() and hands back the same runner
		// afterwards. No runner is created unless a test is actually run.
		return factory.newTester(new Supplier<QueryRunner>() {

			private QueryRunner runner;

			@Override
			public QueryRunner get() {
				if (runner == null) {
					runner = facade.createQueryRunner();
				}
				return runner;
			}
		}, supportedQueryPolicy);
	}

	@Override
	protected SalesforceWizardCompleter<SalesforceQuery> createCompleter(
			SalesforceWizard<SalesforceQuery> theWizard,
			EntityWizardContext context, Folder parentFolder) {
		return new Completer((QueryWizard) theWizard, context.getProject(),
				context.getProjectPersistor(), parentFolder);
	}

	private static class Completer extends
			SalesforceWizardCompleter<SalesforceQuery> {

		/**
		 * Starts true, so the mapping page does its own auto-mapping unless the pre-save step has
		 * already mapped the response.
		 */
		private boolean inPageAutoMappingNeeded = true;

		public Completer(QueryWizard wizard, IntegrationProject project,
				ProjectPersistor persistor, IntegrationEntity parentFolder) {
			super(wizard, project, persistor, parentFolder);
		}

		@Override
		protected void doPreSaveWork() {
			// The mapping structures are written before the response auto-mapping is attempted.
			createMappingTrees();
			performResponseAutoMappingIfPossible();
		}

		private void createMappingTrees() {
			QueryWizard wizard = (QueryWizard) getWizard();
			QueryResponseCromBuilder responseCromBuilder = createResponseBuilder(wizard);
			MappingStructureWriter jtrWriter = new MappingStructureWriter(
					wizard.getRequestTransformation(),
					wizard.getResponseTransformation(),
					new QueryRequestCromBuilder(), responseCromBuilder,
					getProject());
			jtrWriter.writeJtrs();
		}

		private QueryResponseCromBuilder createResponseBuilder(QueryWizard wizard) {
			QueryResponseCromBuilder result = new QueryResponseCromBuilder(
					wizard.getSalesforceObject());
			// Relationship fields from the wizard's schema provider are added, so related objects
			// appear in the response structure.
			result.includeRelationships(wizard.getSchemaProvider());
			return result;
		}

		private void performResponseAutoMappingIfPossible() {
			QueryWizard wizard = (QueryWizard) getWizard();
			// With auto-mapping off, the flag keeps its initial true value.
			if (!wizard.isAutoMap()) {
				return;
			}
			// If we can auto map then no need to do it at the auto mapping page
			inPageAutoMappingNeeded = !wizard.getWorkflowBuilder()
					.autoMapResponseIfPossible();
		}

		@Override
		protected Transformation getMappingTransformation() {
			QueryWizard wizard = (QueryWizard) getWizard();
			// Auto-response queries have no response transformation to map, so null is returned
			// for them.
			return wizard.getItemToConfigure()
					.isAutoResponse() ? null : wizard
					.getResponseTransformation();
		}

		@Override
		protected AutoMappingJob createAutoMappingJob(TransformationPage page) {
			if (inPageAutoMappingNeeded) {
				return new ResponseAutoMapper(page);
			}

			// The no-op job counts the latch down as soon as the latch is set, so nothing waiting
			// on the job is held up.
			return new AutoMappingJob() {
				@Override
				public void run() {
				}

				@Override
				public void setCompletionLatch(CountDownLatch latch) {
					latch.countDown();
				}
			};
		}
	}
}
