/*
 * Drives the chain of pages a wizard walks through to define a database structure for a source or
 * a target, and can start either from an entity choice or from a given database. The start page is
 * fixed at construction and the `pages` list holds the path taken so far. `getNextPage` trims that
 * list back to the page being left before it appends that page's successor. When an existing
 * structure is being edited, `editStructure` must be called first, so that each page reached is
 * handed that structure once. `getDefinedStructure` then lets every page on the current path add
 * its part.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import java.util.LinkedList;
import java.util.Set;

import org.alrania.application.ui.wizard.ApplicationWindowWizard;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageChain;
import org.alrania.application.ui.wizard.WizardPageException;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.wizard.EntitySelectionPage;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.driver.DriverDescriptor;
import org.alrania.system.ThreeValuedBool;

public final class DatabaseStructureWizardPageChain implements WizardPageChain {

	private final SourceTarget sourceTarget;
	/**
	 * Pages that have already received the edited structure, so `prepareNextPage` hands it to each
	 * page at most once.
	 */
	private final Set<WizardPage> visitedPages = Sets.newHashSet();
	private final DatabaseStructureWizardPage startPage;
	/**
	 * Current path from the start page to the page shown last, in order; its first element is
	 * always `startPage`.
	 */
	private final LinkedList<WizardPage> pages;
	/**
	 * Set only by `editStructure`; null means a new structure is being defined, and the quote fix
	 * may later replace it.
	 */
	private StructureToEdit toEdit;
	/**
	 * Null when built from an `EntityExplorerSupport`, in which case the database comes from the
	 * start page's selection.
	 */
	private final Locatable database;
	private final DbWizardMode mode;
	
	public DatabaseStructureWizardPageChain(Wizard wizard, Source source) {
		this(wizard, source, SourceTarget.Source);
	}
	
	public DatabaseStructureWizardPageChain(ApplicationWindowWizard wizard, Target target) {
		this(wizard, target, SourceTarget.Target);
	}
	
	public DatabaseStructureWizardPageChain(ApplicationWindowWizard wizard, EntityExplorerSupport eeSupport, SourceTarget st) {
		sourceTarget = st;
		pages = new LinkedList<WizardPage>();
		startPage = st == SourceTarget.Source ? 
				new DatabaseSourceStartPage(wizard, eeSupport) :
					new DatabaseTargetStartPage(wizard, eeSupport);
		// The start page must exist before this call, because in minimal mode `useMinimalMode`
		// configures `startPage`.
		mode = configureWizardMode(true);
		this.database = null;
		addStartPage();
	}
	
	private DatabaseStructureWizardPageChain(Wizard wizard, Locatable database, SourceTarget st) {
		sanityCheckOfProvidedDatabase(database);
		sourceTarget = st;
		pages = new LinkedList<WizardPage>();
		this.database = database;
		// Passing false keeps `useMinimalMode` from running before `startPage` is assigned. `mode`
		// must still be set here, because both start page branches read it.
		mode = configureWizardMode(false);
		// Only sources whose driver reports support get the choice page for a manual SQL
		// statement; targets always start at table selection.
		if (isManualSqlStatementSupported(database)) {
			ManualSqlStatementChoicePage page = new ManualSqlStatementChoicePage(wizard, (Source) database);
			if (mode == DbWizardMode.MINIMAL) {
				page.setSingleTableOnly();
			}
			startPage = page;
		} else {
			startPage = createObjectSelectionPage(wizard, database, st);
		}
		addStartPage();
	}
	
	/**
	 * Reads the mode from application configuration and, when `onlyMinimal` is true, also
	 * restricts the start page.
	 */
	private DbWizardMode configureWizardMode(boolean onlyMinimal) {
		DbWizardMode mode = DbWizardMode.readFromAppConfig();
		if (onlyMinimal && mode == DbWizardMode.MINIMAL) {
			useMinimalMode();
		}
		return mode;
	}
	
	public void useMinimalMode() {
		if (sourceTarget == SourceTarget.Source) {
			setUpdateSourceTableAvailable(ThreeValuedBool.FALSE);
		}
		// Dispatches on the concrete start page type, because the shared page interface has no
		// single-table setter; any other type throws.
		if (startPage instanceof DatabaseSourceStartPage) {
			((DatabaseSourceStartPage) startPage).setSingleTableOnly();
		} else if (startPage instanceof DatabaseTargetStartPage) {
			((DatabaseTargetStartPage) startPage).setSingleTableOnly();
		} else if (startPage instanceof ManualSqlStatementChoicePage) {
			((ManualSqlStatementChoicePage) startPage).setSingleTableOnly();
		} else {
			throw new RuntimeException("Unexpected start page: " + startPage.getClass());
		}
	}

	private void addStartPage() {
		// Registering the start page as visited stops `prepareNextPage` from handing it the
		// structure again; `editStructure` covers the start page instead.
		visitedPages.add(startPage);
		pages.add(startPage);
	}
	
	/**
	 * Exactly one of the two ids is filled, from the entity's own id, so the page can tell a
	 * source from a target.
	 */
	private DatabaseStructureWizardPage createObjectSelectionPage(Wizard wizard, Locatable db, SourceTarget st) {
		SourceId sid = null;
		TargetId tid = null;
		if (db instanceof Source) {
			sid = (SourceId) db.getID();
		} else {
			tid = (TargetId) db.getID();
		}
		final boolean singleTableOnly = mode == DbWizardMode.MINIMAL;
		final DatabaseTableSelectionPage page =
			new DatabaseTableSelectionPage(
					wizard,
					(DatabaseLocation) db.getLocation(),
					sid,
					tid,
					st,
					singleTableOnly);
		if (mode == DbWizardMode.MINIMAL) {
			page.setUpdateSourceTableAvailable(ThreeValuedBool.FALSE);
		}
		return page;
	}

	private boolean isManualSqlStatementSupported(Locatable db) {
		if (db instanceof Source) {
			// The cast assumes a database location, which `sanityCheckOfProvidedDatabase` has
			// already checked. A null driver counts as unsupported.
			DriverDescriptor driver = ((DatabaseLocation) db.getLocation()).getDriver();
			if (driver != null) {
				return driver.isManualSqlStatementSupported();
			}
		}
		return false;
	}

	private void sanityCheckOfProvidedDatabase(Locatable db) {
		Preconditions.checkArgument(
				db.getLocation() instanceof DatabaseLocation,
				"db is not a database");
	}

	public void editStructure(StructureToEdit toEdit) {
		this.toEdit = Preconditions.checkNotNull(toEdit);
		// Only the start page gets the structure here; later pages get it when they are first
		// reached in `getNextPage`.
		startPage.setStructureToEdit(toEdit);
	}

	public WizardPage getFirstPage() {
		return startPage;
	}

	public WizardPage getLastPage() {
		return pages.getLast();
	}

	public WizardPage getNextPage(WizardPage page) {
		// Going back and then forward again leaves stale pages after `page`. For example, with
		// path [A, B, C], `getNextPage(A)` drops C and B and then appends A's new successor.
		// `page` must be on the path; otherwise the list empties and `getLast` throws
		// `NoSuchElementException`.
		while (pages.getLast() != page) {
			pages.removeLast();
		}
		final WizardPage nextPage = ((DatabaseStructureWizardPage) page).getNextPage();
		if (nextPage != null) {
			prepareNextPage(nextPage);
			pages.addLast(nextPage);
		}
		return nextPage;
	}

	/**
	 * Does nothing when no structure is being edited, and does nothing for a page that was already
	 * given it.
	 */
	private void prepareNextPage(WizardPage nextPage) {
		if (toEdit == null) {
			return;
		}
		// pass the edited structure to the next page
		if (!visitedPages.contains(nextPage)) {
			if (nextPage instanceof DatabaseTableSelectionPage) {
				// The quote fix runs before the table selection page receives the structure, so
				// that page and every later one see the possibly replaced `toEdit`.
				applyMissingQuoteFixIfNecessary();
			}
			((DatabaseStructureWizardPage) nextPage).setStructureToEdit(toEdit);
			visitedPages.add(nextPage);
		}
	}

	private void applyMissingQuoteFixIfNecessary() {
		// The fix only applies when the structure includes schema names, and it replaces `toEdit`
		// only when `isApplicable` says so.
		final BeginEndQuote begEndQuote = deriveBeginEndQuotesForEditedStructure(toEdit.getStructure().getDbLocation());
		if (toEdit.getStructure().getIncludeSchemaName()) {
			MissingQuoteFix quoteFix = new MissingQuoteFix(toEdit, begEndQuote);

			if (quoteFix.isApplicable()) {
				toEdit = quoteFix.apply();
			}
		}
	}

	private BeginEndQuote deriveBeginEndQuotesForEditedStructure(DatabaseLocation loc) {
		BeginEndQuote beginEndQuote = loc.getBeginEndQuote();
		// A location with blank quotes gets quotes guessed from the objects in the edited
		// structure instead.
		if (BeginEndQuote.BLANK.equals(beginEndQuote)) {
			beginEndQuote = BeginEndQuoteGuesser.guess(toEdit.getObjects());
		}
		return beginEndQuote;
	}

	public WizardPage getPreviousPage(WizardPage page) {
		if (page == startPage)
			return null;

		// Walks the path keeping the element seen before; for path [S, B, C], `getPreviousPage(C)`
		// returns B. It returns null for the start page or a page not on the path.
		WizardPage prev = startPage;

		for (WizardPage p : pages) {
			if (p == page)
				return prev;
			else
				prev = p;
		}

		return null;
	}

	public boolean hasNextPage(WizardPage page) {
		return !isLastPage(page);
	}

	/**
	 * These three page types end the chain, so a page counts as last because of its type, not its
	 * place in `pages`.
	 */
	private boolean isLastPage(WizardPage page) {
		return
			page instanceof UpdateSourceDatabasePage ||
			page instanceof MultipleTableWhereClausePage ||
			page instanceof TargetInsertUpdateModePage;
	}

	public boolean hasPreviousPage(WizardPage page) {
		return page != startPage;
	}

	public DatabaseStructure getDefinedStructure() {
		// Each page on the current path adds its settings in path order, so pages dropped by going
		// back contribute nothing.
		final DatabaseStructure structure = new DatabaseStructure();
		for (WizardPage page : pages) {
			((DatabaseStructureWizardPage) page).applyTo(structure);
		}
		// With a fixed database, its location and id overwrite whatever the pages set; a source
		// sets the source id and anything else sets the target id.
		if (database != null) {
			structure.setDbLocation((DatabaseLocation) database.getLocation());
			if (database instanceof Source) {
				structure.setSourceId((SourceId) database.getID());
			} else {
				structure.setTargetId((TargetId) database.getID());
			}
		}
		return structure;
	}

	public Locatable getDatabase() {
		if (database != null) {
			return database;
		}
		// Without a fixed database the start page's selection is used, and a start page that is
		// not an `EntitySelectionPage` throws `ClassCastException`.
		return (Locatable) ((EntitySelectionPage) startPage).getSelectedEntity();
	}

	public void applyToEditedTransformation() throws WizardPageException {
		// Needs `editStructure` to have been called; otherwise it throws `IllegalStateException`.
		Preconditions.checkState(toEdit != null, "This wizard is not editing an existing transformation");
		final Transformation trans = toEdit.getTransformation();
		final DatabaseStructure structure = getDefinedStructure();
		if (sourceTarget == SourceTarget.Source) {
			trans.setInputStructure(structure);
			trans.setSourceId(structure.getSourceId());
		} else {
			trans.setOutputStructure(structure);
			trans.setTargetId(structure.getTargetId());
			// Only a target carries an insert mode, which is taken from the insert/update mode
			// page if one is on the path.
			applyInsertMode(trans);
		}
	}

	public void applyInsertMode(Transformation trans) {
		// Uses the first matching page on the current path; when none is there, the
		// transformation's insert mode is left unchanged.
		for (WizardPage page : pages) {
			if (page instanceof TargetInsertUpdateModePage) {
				trans.setDbInsertMode(((TargetInsertUpdateModePage) page).getInsertMode());
				break;
			}
		}
	}

	public boolean canFinish(WizardPage page) {
		// Finishing needs both a page whose input is complete and a page type that ends the chain.
		return page.canContinue() && isLastPage(page);
	}

	/**
	 * Controls whether the source structure page (and possibly steps
	 * dependent on this page as well) should offer the option to update
	 * a source table.
	 */
	public void setUpdateSourceTableAvailable(ThreeValuedBool available) {
		Preconditions.checkState(
				sourceTarget == SourceTarget.Source,
				"This option is only available when configuring a" +
				"source structure");
		// Minimal mode overrides the caller's value with FALSE.
		if (mode == DbWizardMode.MINIMAL) {
			available = ThreeValuedBool.FALSE;
		}
		if (startPage instanceof DatabaseSourceStartPage) {
			((DatabaseSourceStartPage) startPage).setUpdateSourceTableAvailable(available);
		} else if (startPage instanceof DatabaseTableSelectionPage) {
			((DatabaseTableSelectionPage) startPage).setUpdateSourceTableAvailable(available);
		} else if (startPage instanceof ManualSqlStatementChoicePage) {
			((ManualSqlStatementChoicePage) startPage).setUpdateSourceTableAvailable(available);
		} else {
			throw new RuntimeException("Unexpected start page: " + startPage.getClass());
		}
	}
}
