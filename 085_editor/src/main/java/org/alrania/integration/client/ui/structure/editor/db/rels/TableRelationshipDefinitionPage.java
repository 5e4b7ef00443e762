/*
 * Lets the user define parent–child joins among two or more database tables for one side (source
 * or target) of a structure, and feeds the result into a wizard. The page and its UI share one
 * Relations model: the UI edits it in place, setStructureToEdit loads existing joins into it,
 * prepareForForwardNavigation validates it, and applyTo copies it into the structure. The next
 * page depends on the side: a where-clause page for the source, an insert/update-mode page for the
 * target. Next pages are cached by the exact set of relationships, so going forward again with
 * unchanged joins reuses the same page instance.
 */
package org.alrania.integration.client.ui.structure.editor.db.rels;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;

import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.client.ui.structure.editor.db.DatabaseStructureWizardPage;
import org.alrania.integration.client.ui.structure.editor.db.MultipleTableWhereClausePage;
import org.alrania.integration.client.ui.structure.editor.db.StructureToEdit;
import org.alrania.integration.client.ui.structure.editor.db.TargetInsertUpdateModePage;
import org.alrania.integration.client.ui.structure.editor.resources.StructureEditorResources;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.database.DbTranRelations;
import org.alrania.integration.data.structure.database.TableRelationship;
import org.alrania.integration.database.info.DatabaseObject;

public final class TableRelationshipDefinitionPage extends AbstractWizardPage implements DatabaseStructureWizardPage {

	private final TableRelationshipDefinitionPageUi ui;
	private final DatabaseObject[] tables;
	private final SourceTarget sourceOrTarget;
	/**
	 * The one model shared with the UI object; user edits land here directly, and validation,
	 * applyTo and the cache keys all read it.
	 */
	private final Relations relations;

	public TableRelationshipDefinitionPage(Wizard wizard, DatabaseObject[] tables, SourceTarget sourceOrTarget) {
		super(wizard, lookupSubTitle(sourceOrTarget));
		// Fails with IllegalArgumentException when fewer than two tables are given, because a join
		// needs at least a parent and a child.
		Preconditions.checkArgument(tables.length >= 2, "tables must contain at least two objects");

		this.tables = tables;
		this.sourceOrTarget = sourceOrTarget;
		this.relations = new Relations();
		this.ui = new TableRelationshipDefinitionPageUi(tables, relations, sourceOrTarget);

		// Continuing is enabled from the start; the relations are checked only when the user moves
		// forward.
		setCanContinue(true);
	}

	public SourceTarget getSourceTarget() {
		return sourceOrTarget;
	}

	public DatabaseObject[] getDatabaseObjects() {
		return tables;
	}

	@Override
	public void applyTo(DatabaseStructure structure) {
		// A new DbTranRelations is built on every call and handed to the structure, filled from
		// the current model.
		final DbTranRelations relations = new DbTranRelations();
		setRelationships(relations);
		structure.setRelations(relations);
	}

	private void setRelationships(DbTranRelations relations) {
		// Computed once and passed with every relationship, so each one is recorded for this
		// page's side.
		final boolean isSource = sourceOrTarget == SourceTarget.Source;
		for (TableRelationship relationship : this.relations.getAllRelationships()) {
			relations.addTableRelationship(relationship, isSource);
		}
	}

	/**
	 * Returning false keeps the wizard on this page; the validator's message is shown in a
	 * non-blocking alert. Several root tables are accepted only on the target side, matching the
	 * tree built by the UI.
	 */
	public boolean prepareForForwardNavigation() {
		try {
			final RelationsValidator validator = new RelationsValidator(tables);
			validator.setAllowMultipleRoots(sourceOrTarget == SourceTarget.Target);
			validator.validate(relations);
			return true;
		} catch (IllegalRelationException e) {
			NonBlockingAlert.error(e.getMessage(), "Invalid Table Relations");
			return false;
		}
	}

	/**
	 * Created lazily on the first getNextPage call; maps a snapshot of the relationships to the
	 * page built for it.
	 */
	private Map<CacheKey, WizardPage> nextPageCache;

	@Override
	public WizardPage getNextPage() {
		// The key copies the current relationships into a set, so order does not matter: the same
		// joins give the same page, and any change builds a new one while older entries stay in
		// the map.
		final CacheKey key = new CacheKey(relations);
		WizardPage cachedNextPage = getCachedNextPage(key);
		if (cachedNextPage == null) {
			cachedNextPage = createNewNextPage(key);
		}
		return cachedNextPage;
	}

	/**
	 * On the first call this creates the map and returns null, which guarantees createNewNextPage
	 * finds a non-null map to store into.
	 */
	private WizardPage getCachedNextPage(CacheKey key) {
		WizardPage page = null;
		if (nextPageCache == null) {
			nextPageCache = Maps.newHashMap();
		} else {
			page = nextPageCache.get(key);
		}
		return page;
	}

	private WizardPage createNewNextPage(CacheKey key) {
		WizardPage page;
		if (sourceOrTarget == SourceTarget.Source) {
			page = new MultipleTableWhereClausePage(getWizard(), tables);
		} else {
			page = new TargetInsertUpdateModePage(getWizard(), tables);
		}

		// Stored so that returning here and going forward with the same joins keeps whatever the
		// user entered on that page.
		nextPageCache.put(key, page);
		return page;
	}

	@Override
	public void setStructureToEdit(StructureToEdit edit) {
		// Only relationships among this page's tables are loaded; the UI is refreshed afterwards
		// so the tree and selector show them.
		for (TableRelationship relationship : edit.getStructure().getRelations().getTableRelationships(tables)) {
			relations.add(relationship);
		}
		ui.relationsChanged();
	}

	public void requestFocus() {
		ui.requestFocus();
	}

	protected JPanel layoutPage() {
		final WizardPageLayout layout = WizardStyleSheet.emptyPageLayout(
			StructureEditorResources.getString("Db.RelationshipDefinitionPage.MainCaption"),
			StructureEditorResources.getString("Db.RelationshipDefinitionPage.SubCaption"));

		layout.add(ui, true, true);
		return layout.asCenterBorderLayout();
	}

	private static String lookupSubTitle(SourceTarget sourceOrTarget) {
		assert sourceOrTarget != null;
		// The resource key is built from sourceOrTarget's string form, so each side needs its own
		// SubTitle entry.
		return StructureEditorResources.getString("Db.RelationshipDefinitionPage." + sourceOrTarget + ".SubTitle");
	}

	/**
	 * Equality and hashing delegate to the copied set, so they depend on TableRelationship's
	 * equals and hashCode; later edits to the model do not alter a key already in the map.
	 */
	private static final class CacheKey {
		private final Set<TableRelationship> data;

		public CacheKey(Relations relations) {
			data = Sets.newHashSet(relations.getAllRelationships());
		}

		@Override
		public boolean equals(Object o) {
			if (o == this) {
				return true;
			}
			return o instanceof CacheKey && ((CacheKey)o).data.equals(data);
		}

		@Override
		public int hashCode() {
			return data.hashCode();
		}
	}
}
