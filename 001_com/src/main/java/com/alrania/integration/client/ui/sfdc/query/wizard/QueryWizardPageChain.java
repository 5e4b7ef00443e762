/*
 * Decides the page order of the query wizard by walking a chain of step objects. nextPage holds
 * the current step. Each getNextPage call sets that step's section, asks it for its page (built
 * once and reused), and moves to the step it names next. The steps run: object selection, query
 * builder, target location, an optional structure-type choice, the pages of a target-specific
 * chain, schedule and options, and an optional summary. getPreviousPage resets nextPage to match
 * the page being returned, so moving forward again resumes from the right step. The
 * SoapWizardWorkflow is built by the Finish step, or by apply when Finish has not built it.
 */
package com.alrania.integration.client.ui.sfdc.query.wizard;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.alrania.integration.client.sfdc.data.SoapWizardWorkflow;
import com.alrania.integration.client.ui.sfdc.ObjectSelectionController;
import com.alrania.integration.client.ui.sfdc.ObjectSelectionModel;
import com.alrania.integration.client.ui.sfdc.soql.test.QueryTester;
import com.alrania.integration.client.ui.sfdc.wizard.AbstractSalesforceWizardPageChain;
import com.alrania.integration.client.ui.sfdc.wizard.AutoMapperConfig;
import com.alrania.integration.client.ui.sfdc.wizard.ObjectSelectionPage;
import com.alrania.integration.client.ui.sfdc.wizard.TargetLocationPage;
import com.alrania.integration.client.ui.sfdc.wizard.soql.QueryBuilderModel;
import com.alrania.integration.client.ui.sfdc.wizard.soql.QueryBuilderPage;
import com.alrania.integration.client.ui.sfdc.wizard.soql.relational.RelationalFieldSelector;

import java.util.Map;
import java.util.Set;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.EditorPanel;
import org.alrania.application.ui.wizard.EnumSelectionPage;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageChain;
import org.alrania.integration.data.entity.SalesforceQuery;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.parser.ParsedQuery;
import org.alrania.integration.salesforce.parser.SupportedQueryPolicy;
import org.alrania.integration.salesforce.wsdl.ObjectMethodFilter;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.ui.UiThreadSupplier;

final class QueryWizardPageChain extends
		AbstractSalesforceWizardPageChain<SalesforceQuery> {

	// Wizard chain instance variables.
	private final QueryBuilderModel queryBuilderModel;
	private final SupportedQueryPolicy supportedQueryPolicy;
	private final QueryTester queryTester;
	private final QueryTargetConfig targetConfig;

	// Components.
	private ObjectSelectionModel objectSelectionModel;
	private ObjectSelectionPage objectSelectionPage;
	private QueryBuilderPage queryBuilderPage;
	private TargetLocationPage targetLocationPage;
	/**
	 * Set when the user leaves the target location page; the auto-mapper default reads it.
	 */
	private DataLocationType targetLocationType;
	private EnumSelectionPage<QueryTargetType> structureTypePage;
	/**
	 * The chosen or deduced structure type. Together with targetChain it feeds createStructure
	 * when the workflow is built.
	 */
	private QueryTargetType targetStructureType;
	/**
	 * Null until a target step has run; isLastRequiredPage treats null as "cannot finish".
	 */
	private WizardPageChain targetChain;

	/**
	 * Caches target chains so that going back and forward again reuses the same pages and the
	 * values entered on them.
	 */
	private final Map<ExistingTargetChainsKey, WizardPageChain> targetChains = Maps
			.newHashMap();

	// Runtime state.
	private NextPage nextPage = new AfterLogin();
	/**
	 * Non-null once Finish or apply has built the workflow. Going back from the summary page
	 * clears it so it is built again.
	 */
	private SoapWizardWorkflow<SalesforceQuery> objects;

	public QueryWizardPageChain(QueryWizard wiz, ApplicationWindow window,
			QueryBuilderModel queryBuilderModel,
			SupportedQueryPolicy supportedQueryPolicy, QueryTester queryTester,
			QueryTargetConfig targetConfig, boolean includeObjectSummary) {

		super(wiz, includeObjectSummary);
		this.queryBuilderModel = queryBuilderModel;
		this.supportedQueryPolicy = supportedQueryPolicy;
		this.queryTester = queryTester;
		this.targetConfig = targetConfig;
		setAutoMapperConfig(createAutoMapperConfig());
	}

	private AutoMapperConfig createAutoMapperConfig() {
		return new AutoMapperConfig() {
			@Override
			public String getMessage() {
				return "<html>When you finish this wizard you will be asked to map the "
						+ "returned data from Salesforce to your target structure.<br>"
						+ "To save time, Alrania Connect\u2122 can automatically create "
						+ "mappings between similar field names.<br>"
						+ "You can edit these mappings.</html>";
			}

			@Override
			public boolean getDefaultValue() {
				// Evaluated each time it is asked. Database targets default to no auto-mapping;
				// every other location type, including a not-yet-chosen one (null), defaults to
				// auto-mapping.
				return targetLocationType != DataLocationType.Database;
			}
		};
	}

	@Override
	protected QueryWizard getWizard() {
		return (QueryWizard) super.getWizard();
	}

	private static ObjectSelectionModel createObjectSelectionModel() {
		ObjectSelectionModel result = new ObjectSelectionModel();
		// Only objects that support the QUERY method are offered for selection.
		result.setObjectFilter((Predicate) new ObjectMethodFilter(SfdcMethod.QUERY));
		return result;
	}

	@Override
	protected boolean isLastRequiredPage(WizardPage page) {
		// Finishing is offered only after a target chain exists and that chain says the given page
		// can finish.
		return targetChain != null && targetChain.canFinish(page);
	}

	public void apply() {
		// The auto-map setting is applied before the workflow is built.
		applyAutoMapSetting();
		configureQuery();
	}

	private void configureQuery() {
		// Finish builds the workflow when the summary page is shown, and going back from it drops
		// the workflow. Without a summary page, or after going back, it is built here instead.
		if (objects == null) {
			objects = createObjectSummary();
		}
	}

	private SoapWizardWorkflow<SalesforceQuery> createObjectSummary() {
		// The supplier reads the current page state. It needs targetStructureType, targetChain and
		// targetLocationPage, all of which are set by the target steps.
		return UiThreadSupplier
				.call(new Supplier<SoapWizardWorkflow<SalesforceQuery>>() {
					@Override
					public SoapWizardWorkflow<SalesforceQuery> get() {
						QueryTarget queryTarget = getQueryTarget();
						Target target = targetLocationPage.getLocation();
						Options options = getOptions();
						return getWizard().buildWorkflow(queryTarget, target,
								options);
					}

					private QueryTarget getQueryTarget() {
						QueryTarget queryTarget = targetStructureType
								.createStructure(getWizard(), targetChain);
						// The structure is wrapped in UiThreadSafeQueryTarget before it goes into
						// the workflow.
						return new UiThreadSafeQueryTarget(queryTarget);
					}

					private Options getOptions() {
						Schedule schedule = getSchedule();
						// A byte-order mark is prepended exactly when the target location page
						// reports UTF-8.
						boolean prependBom = targetLocationPage.isUTF8();
						return new Options(schedule, prependBom);
					}
				});
	}

	@Override
	public WizardPage getNextPage(WizardPage currentPage) {
		// The step's section is set before its page() runs, and next() is read only after page(),
		// because some steps decide their successor inside page().
		setSection(nextPage.section);
		WizardPage result = nextPage.page();
		nextPage = nextPage.next();
		// A step may return null to mean "nothing to show". Example: InTargetChainPage on the
		// chain's last page returns null and switches to ToScheduleAndOptions, so this second
		// attempt lands on the schedule page within the same call. Only one such skip is made.
		if (result == null && nextPage != null) {
			setSection(nextPage.section);
			result = nextPage.page();
			nextPage = nextPage.next();
		}
		return result;
	}

	private WizardPageChain getTargetChain(final QueryTargetType queryTargetType,
			Target target) {
		ExistingTargetChainsKey key = new ExistingTargetChainsKey(
				queryTargetType, target);
		// Lookup uses ExistingTargetChainsKey equality. For non-database types the target is
		// ignored, so one chain per type is reused.
		WizardPageChain chain = targetChains.get(key);
		if (chain == null) {
			chain = queryTargetType.createPages(getWizard(), target);
			targetChains.put(key, chain);
		}
		return chain;
	}

	@Override
	public WizardPage getPreviousPage(WizardPage currentPage) {
		// Each branch below points nextPage at the step that, run forward, yields the page the
		// user has just left.
		if (currentPage == getLoginPage()) {
			return null;
		}
		if (currentPage == objectSelectionPage) {
			nextPage = new AfterLogin();
			return moveToLoginPage();
		}
		if (currentPage == queryBuilderPage) {
			nextPage = new AfterObjectSelection();
			return objectSelectionPage;
		}
		if (currentPage == targetLocationPage) {
			// The query builder belongs to the "Query" section, while the target location page is
			// in "Target".
			setSection("Query");
			nextPage = new AfterQueryBuilderPage();
			return queryBuilderPage;
		}
		if (currentPage == structureTypePage) {
			nextPage = new AfterTargetLocationPage();
			return targetLocationPage;
		}
		if (currentPage == targetChain.getFirstPage()) {
			// A null structureTypePage means the type was deduced and the choice page was skipped,
			// so going back goes to the target location page.
			if (structureTypePage == null) {
				nextPage = new AfterTargetLocationPage();
				return targetLocationPage;
			}
			nextPage = new AfterStructureTypePage();
			return structureTypePage;
		}
		if (currentPage == getScheduleAndOptionsPage()) {
			setSection("Target");
			// Resuming from InTargetChainPage(lastPage) asks the chain for the page after its last
			// one. That returns null, so getNextPage continues to the schedule page.
			WizardPage lastPage = targetChain.getLastPage();
			nextPage = new InTargetChainPage(lastPage);
			return lastPage;
		}
		if (currentPage == getSummaryPage()) {
			// The workflow is dropped so that Finish, or apply, builds it again from any changed
			// settings.
			objects = null;
			nextPage = new Finish();
			return moveToScheduleAndOptionsPage();
		}

		// Any other page is inside the target chain, which supplies its own predecessor.
		WizardPage previousPage = targetChain.getPreviousPage(currentPage);
		nextPage = new InTargetChainPage(previousPage);
		return previousPage;
	}

	/**
	 * Cache key for target chains. Database chains are keyed by type plus the identity of the
	 * target (==). All other types are keyed by type alone, and hashCode mixes in the target only
	 * for DATABASE, so it stays consistent with equals.
	 */
	private static final class ExistingTargetChainsKey {
		private final QueryTargetType type;
		private final Target target;

		public ExistingTargetChainsKey(QueryTargetType type, Target target) {
			this.type = type;
			this.target = target;
		}

		@Override
		public boolean equals(Object o) {
			if (o == this) {
				return true;
			}
			if (o instanceof ExistingTargetChainsKey) {
				ExistingTargetChainsKey other = (ExistingTargetChainsKey) o;
				if (type == other.type) {
					if (type == QueryTargetType.DATABASE) {
						return target == other.target;
					}
					return true;
				}
			}
			return false;
		}

		@Override
		public int hashCode() {
			int result = 17;
			result = 37 * result + type.hashCode();
			if (type == QueryTargetType.DATABASE) {
				result = 37 * result + target.hashCode();
			}
			return result;
		}
	}

	/**
	 * One wizard step. page() builds or fetches the page and may record state. next() returns the
	 * step after it and must be called after page(), since AfterTargetLocationPage and
	 * InTargetChainPage set their successor in page().
	 */
	private abstract static class NextPage {
		public final String section;

		public NextPage(String section) {
			this.section = section;
		}

		protected abstract WizardPage page();

		protected abstract NextPage next();
	}

	private class AfterLogin extends NextPage {

		public AfterLogin() {
			super("Query");
		}

		@Override
		protected WizardPage page() {
			moveToObjectSelectionPage();
			return objectSelectionPage;
		}

		private WizardPage moveToObjectSelectionPage() {
			if (objectSelectionPage == null) {
				// The object selection page and its model are created once, on the first forward
				// move, and reused after going back.
				objectSelectionModel = createObjectSelectionModel();
				ObjectSelectionController controller = getWizard()
						.getObjectSelectionController(objectSelectionModel);
				objectSelectionPage = new ObjectSelectionPage(getWizard(),
						objectSelectionModel, controller);
			}
			return objectSelectionPage;
		}

		@Override
		protected NextPage next() {
			return new AfterObjectSelection();
		}
	}

	private class AfterObjectSelection extends NextPage {
		public AfterObjectSelection() {
			super("Query");
		}

		@Override
		protected WizardPage page() {
			SObjectSchema selectedObject = objectSelectionModel
					.getSelectedObject();
			// Every forward pass pushes the currently selected object into the wizard and the
			// shared model, so a changed selection reaches an existing query builder page.
			getWizard().setSalesforceObject(selectedObject);
			queryBuilderModel.setSObject(selectedObject);
			// The builder page and its field selector, tester and schema provider are installed
			// only once.
			if (queryBuilderPage == null) {
				queryBuilderPage = new QueryBuilderPage(getWizard(),
						queryBuilderModel, supportedQueryPolicy);
				installRelationalFieldSelector();
				queryBuilderPage.setQueryTester(queryTester);
				queryBuilderPage.setSchemaProviderForQueryCorrection(getWizard()
						.getSchemaProvider());
			}
			return queryBuilderPage;
		}

		private void installRelationalFieldSelector() {
			RelationalFieldSelector fieldSelector = getWizard()
					.createRelationalFieldSelector(queryBuilderModel);
			queryBuilderPage.setRelationalFieldSelector(fieldSelector);
		}

		@Override
		protected NextPage next() {
			return new AfterQueryBuilderPage();
		}
	}

	private class AfterQueryBuilderPage extends NextPage {
		public AfterQueryBuilderPage() {
			super("Target");
		}

		@Override
		protected WizardPage page() {
			ParsedQuery parsedQuery = queryBuilderPage.getParsedQuery();
			// The parsed query and its query-all flag are stored on the wizard each time the user
			// moves past the builder.
			getWizard().setParsedQuery(parsedQuery,
					queryBuilderModel.isQueryAll());
			if (targetLocationPage == null) {
				targetLocationPage = new TargetLocationPage(getWizard(),
						targetConfig.getLocationTypes(), new EditorPanel(
								getWizard().getWindow()));
				targetLocationPage.setFileExtensions(targetConfig
						.getFileExtensions());
			}
			return targetLocationPage;
		}

		@Override
		protected NextPage next() {
			return new AfterTargetLocationPage();
		}
	}

	private class AfterTargetLocationPage extends NextPage {
		private NextPage next;

		public AfterTargetLocationPage() {
			super("Target");
		}

		@Override
		protected WizardPage page() {
			targetLocationType = targetLocationPage.getLocationType();
			// Check if we can automatically determine the structure type we
			// need.
			Set<QueryTargetType> structureTypes = getPossibleStructureTypes();
			// Exactly one possible type means no choice is needed. For example, a set of {X} sets
			// targetStructureType to X, sets structureTypePage to null, and goes straight to X's
			// chain.
			if (structureTypes.size() == 1) {
				structureTypePage = null;
				targetStructureType = Iterables.get(structureTypes, 0);
				targetChain = getTargetChain(targetStructureType,
						targetLocationPage.getLocation());
				WizardPage firstPage = targetChain.getFirstPage();
				next = new InTargetChainPage(firstPage);
				return firstPage;
			} else {
				structureTypePage = EnumSelectionPage.of(getWizard(),
						"Select File Type", structureTypes);
				next = new AfterStructureTypePage();
				return structureTypePage;
			}
		}

		private Set<QueryTargetType> getPossibleStructureTypes() {
			Set<QueryTargetType> result = targetConfig
					.getStructureTypes(targetLocationType);
			// Deduction is tried only for file-based locations that allow more than one type. A
			// present result narrows the set to that single type, so the choice page is skipped.
			if (result.size() > 1 && targetLocationType.isFileBased()) {
				Optional<QueryTargetType> resultFromDeducer = FileBasedStructureTypeDeducer
						.deduceType(targetLocationPage.getLocation(),
								targetConfig);
				if (resultFromDeducer.isPresent()) {
					result = ImmutableSet.of(resultFromDeducer.get());
				}
			}
			return result;
		}

		@Override
		protected NextPage next() {
			return next;
		}
	}

	private class AfterStructureTypePage extends NextPage {
		public AfterStructureTypePage() {
			super("Target");
		}

		@Override
		protected WizardPage page() {
			targetStructureType = structureTypePage.getSelectedValue();
			targetChain = getTargetChain(targetStructureType,
					targetLocationPage.getLocation());
			return targetChain.getFirstPage();
		}

		@Override
		protected NextPage next() {
			// Resuming from the first page makes the chain supply the page after it.
			return new InTargetChainPage(targetChain.getFirstPage());
		}
	}

	private class InTargetChainPage extends NextPage {
		private final WizardPage currentPage;
		private NextPage next;

		public InTargetChainPage(WizardPage currentPage) {
			super("Target");
			this.currentPage = currentPage;
		}

		@Override
		protected WizardPage page() {
			// Null from the chain marks its end. Returning null makes getNextPage move straight on
			// to the schedule step.
			WizardPage result = targetChain.getNextPage(currentPage);
			if (result != null) {
				next = new InTargetChainPage(result);
				return result;
			} else {
				next = new ToScheduleAndOptions();
				return null;
			}
		}

		@Override
		protected NextPage next() {
			return next;
		}
	}

	private class ToScheduleAndOptions extends NextPage {
		public ToScheduleAndOptions() {
			super("Schedule");
		}

		@Override
		protected WizardPage page() {
			return asScheduleAndOptionsPageSupplier().get();
		}

		@Override
		protected NextPage next() {
			// Without a summary page the chain ends here, and nextPage becomes null.
			return hasSummaryPage() ? new Finish() : null;
		}
	}

	private class Finish extends NextPage {
		public Finish() {
			super("Summary");
		}

		@Override
		protected WizardPage page() {
			// The workflow is built here so the summary page can display it.
			objects = createObjectSummary();
			return moveToSummaryPage(objects);
		}

		@Override
		protected NextPage next() {
			return null;
		}
	}
}
