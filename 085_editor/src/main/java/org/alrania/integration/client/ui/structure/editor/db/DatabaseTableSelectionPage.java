/*
 * Shows the database tables of one location for selection and turns the chosen set into a database
 * structure. A `TableSelectionModel` holds the selection, and the page's UI and a validity binding
 * both work on it; the page may continue only while the selection is not empty. The next wizard
 * page depends on the selection and the source or target side, and it is cached per selection so
 * that returning to the same choice reuses that page. When an existing structure is edited, it is
 * loaded into the model and a refresh columns action is added.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Map;

import javax.swing.JPanel;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.GoToNextPageAction;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.client.ui.structure.editor.db.rels.TableRelationshipDefinitionPage;
import org.alrania.integration.client.ui.structure.editor.resources.StructureEditorResources;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.system.ThreeValuedBool;
import org.alrania.ui.property.AbstractBinding;

public final class DatabaseTableSelectionPage extends AbstractWizardPage implements DatabaseStructureWizardPage {

	private final SourceTarget sourceOrTarget;
	private final TableSelectionModel model;

	private final DatabaseTableSelectionPageUi ui;
	private final NextPageFactory nextPageFactory;

	private String mainCaption;
	private String subCaption;
	private ThreeValuedBool updateSourceTableAvailable;
	private volatile StructureToEdit structureToEdit;

	public DatabaseTableSelectionPage(Wizard wizard, DatabaseLocation db,
			SourceId srcId, TargetId tgtId, SourceTarget st, boolean forceSingleTable) {
		// The subtitle comes from a static helper because it is needed in the `super` call, before
		// any field is set.
		super(wizard, lookupSubTitle(st));
		Preconditions.checkNotNull(db, "db");
		Preconditions.checkNotNull(st, "st");
		// At least one id must be given; the model receives both.
		Preconditions.checkArgument(
				srcId != null || tgtId != null,
				"Both srcId and tgtId cannot be null.");

		sourceOrTarget = st;
		model = new TableSelectionModel(db, srcId, tgtId);
		final DownloadAvailableTablesAction downloadAction =
			new DownloadAvailableTablesAction(model, getWaitService());
		ui = new DatabaseTableSelectionPageUi(model, downloadAction, forceSingleTable);
		ui.setDefaultAction(new GoToNextPageAction(this));

		mainCaption = StructureEditorResources.getString("Db.ObjectSelectionPage.MainCaption");
		subCaption = StructureEditorResources.getString("Db.ObjectSelectionPage.SubCaption");
		nextPageFactory = new NextPageFactory();
		// Starts as MAYBE until the chain sets it, and it only takes effect on single-table source
		// pages created later.
		updateSourceTableAvailable = ThreeValuedBool.MAYBE;

		bindProperties();
	}

	private static String lookupSubTitle(SourceTarget st) {
		Preconditions.checkNotNull(st, "st");
		return st == SourceTarget.Source ?
				PackageResources.ObjectSelectionPage.SOURCE_SUB_TITLE : PackageResources.ObjectSelectionPage.TARGET_SUB_TITLE;
	}

	private void bindProperties() {
		// Makes `canContinue` follow the model's selection from the start, so an empty selection
		// blocks going forward.
		new ValidStateBinding().syncUi();
	}

	public void setMainCaption(String mainCaption) {
		this.mainCaption = mainCaption;
	}

	public void setSubCaption(String subCaption) {
		this.subCaption = subCaption;
	}

	@Override
	public void applyTo(DatabaseStructure structure) {
		// Writes the selected tables with the model's quotes and the schema flag, then records the
		// flag on the structure itself.
		getSelectedTables().applyTo(structure, model.getBeginEndQuotes(), model.isSchemaNameIncluded());
		structure.setIncludeSchemaName(model.isSchemaNameIncluded());
	}

	/**
	 * Returns a {@link SelectedTables} instance corresponding to the
	 * database table selection currently defined in this wizard page.
	 */
	public SelectedTables getSelectedTables() {
		final SelectedTables selectedTables = model.getUsageCount();
		if (model.isSchemaNameIncluded()) {
			// When the schema name is included, the selection is rebuilt with schema names added
			// using the model's begin/end quotes.
			return selectedTables.withSchemaName(model.getBeginEndQuotes());
		}
		return selectedTables;
	}

	@Override
	public void setStructureToEdit(StructureToEdit toEdit) {
		structureToEdit = toEdit;
		// Loads the existing structure into the model first. The refresh action is installed only
		// in edit mode, and it shows up only if it is set before the UI is laid out.
		new ExistingStructureProcessor(model, toEdit).process();
		ui.setRefreshColumnsAction(new RefreshColumnInformationAction(model, getWaitService()));
	}

	protected JPanel layoutPage() {
		final WizardPageLayout layoutHelper = WizardStyleSheet.emptyPageLayout(mainCaption, subCaption);
		layoutHelper.setInsets(0, 0, 0, 0);
		layoutHelper.add(ui, true, true);
		return layoutHelper.asCenterBorderLayout();
	}

	public void requestFocus() {
		ui.requestFocus();
	}

	@Override
	public WizardPage getNextPage() {
		return nextPageFactory.getNextPage();
	}

	public boolean prepareForForwardNavigation() {
		// The schema choice is copied to the edited structure before the preparer decides whether
		// navigation may go on.
		updateEditedStructure();
		return new SelectedTablesPreparer(this, model).prepare();
	}

	private void updateEditedStructure() {
		if (structureToEdit != null) {
			final boolean schemaNameIncluded = model.isSchemaNameIncluded();
			structureToEdit.setIncludeSchema(schemaNameIncluded);
		}
	}

	protected void dispose() {
		final UiJob job = model.getCurrentServerInteraction();
		// An unfinished server job, such as a table download, is cancelled when the page is
		// disposed.
		if (job != null) {
			ApplicationUi.getJobManager().cancelJob(job);
		}
	}

	public void setUpdateSourceTableAvailable(
			ThreeValuedBool updateSourceTableAvailable) {
		this.updateSourceTableAvailable = updateSourceTableAvailable;
	}

	/**
	 * Caches next pages by selection, so the lookup depends on `SelectedTables` equality and
	 * hashing. Reusing a page keeps its input and its identity in the chain's visited set.
	 */
	private class NextPageFactory {

		private final Map<SelectedTables, WizardPage> nextPageCache = Maps.newHashMap();

		public WizardPage getNextPage() {
			final SelectedTables selectedTables = getSelectedTables();
			WizardPage nextPage = nextPageCache.get(selectedTables);
			if (nextPage == null) {
				nextPage = createNewNextPage(selectedTables);
				nextPageCache.put(selectedTables, nextPage);
			}
			return nextPage;
		}

		/**
		 * For example, a single selected table on the source side gives a where clause page, and
		 * two tables give a relationship page.
		 */
		private WizardPage createNewNextPage(SelectedTables tables) {
			if (tables.isSingleTable()) {
				return createNextPageForSingleTable(tables);
			} else {
				return createNextPageForMultipleTables(tables);
			}
		}

		private WizardPage createNextPageForSingleTable(SelectedTables tables) {
			final DatabaseObject[] dbObjs = tables.getIncludedTables();
			if (sourceOrTarget == SourceTarget.Source) {
				// A single-table selection yields exactly one included table here.
				assert dbObjs.length == 1;
				final SingleTableWhereClausePage page = new SingleTableWhereClausePage(getWizard(), model.getDbLocation(), dbObjs[0]);
				// The availability is read when the page is created, so later calls to
				// `setUpdateSourceTableAvailable` do not reach cached pages.
				page.setUpdateSourceTableEnabled(updateSourceTableAvailable);
				return page;
			} else {
				// On the target side a single table leads straight to the insert/update mode page,
				// which ends the chain.
				return new TargetInsertUpdateModePage(getWizard(), dbObjs);
			}
		}

		private WizardPage createNextPageForMultipleTables(SelectedTables tables) {
			// Several tables go to relationship definition with alias-aware objects, so the same
			// table can appear more than once.
			final DatabaseObject[] dbObjs = tables.getTablesIncludingAliases(model.getBeginEndQuotes());
			return new TableRelationshipDefinitionPage(getWizard(), dbObjs, sourceOrTarget);
		}

	}

	private class ValidStateBinding extends AbstractBinding<SelectedTables> {

		public ValidStateBinding() {
			super(model, "ho ho ho");
		}

		@Override
		protected void updateUiWithValue(SelectedTables tables) {
			// An empty selection disables going forward; any selected table enables it.
			final boolean canContinue = !tables.isEmpty();
			DatabaseTableSelectionPage.this.setCanContinue(canContinue);
		}

	}

}
