/*
 * Assembles the LDAP structure wizard's pages into a fixed sequence: location selection, object
 * class selection, class structure review and, for source structures only, search parameters. A
 * fixed location removes the location page from both ends of navigation. Before each forward step,
 * getNextPage copies the current page's result into the next page: location to class selection,
 * selected classes to review, and location plus defined entry nodes to search parameters. When
 * editing, the existing structure is pushed into the class selection and search parameter pages
 * once, on the first forward visit. getDefinedStructure then builds the result from the class
 * selection, review and search parameter pages, in that order.
 */
package org.alrania.integration.client.ui.structure.editor.ldap;

import org.alrania.application.Application;
import org.alrania.application.ui.wizard.ApplicationWindowWizard;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageChain;
import org.alrania.integration.client.ldap.ui.SelectedObjectClasses;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.structure.editor.ldap.source.LdapSourceSelectionPage;
import org.alrania.integration.client.ui.structure.editor.ldap.source.SearchParametersDefinitionPage;
import org.alrania.integration.client.ui.structure.editor.ldap.target.LdapTargetSelectionPage;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.data.structure.LdapStructure;
import org.alrania.integration.ldap.client.cache.LdapStructureServerCache;
import org.alrania.integration.ldap.structure.LdapStructureEntryNode;

public final class LdapStructurePageChain implements WizardPageChain {

	private final LdapLocationSelectionPage locationSelectionPage;
	private final ObjectClassSelectionPage classSelectionPage;
	private final ClassStructureReviewPage structureReviewPage;
	private final SearchParametersDefinitionPage searchParamsPage;
	/**
	 * Null when the chain creates a new structure; otherwise it is the structure being edited, and
	 * its values seed the pages.
	 */
	private final LdapStructure toModify;
	/**
	 * One-shot flags, set only in edit mode and cleared the first time the edited structure is
	 * pushed into their page, so later forward steps keep what the user has changed.
	 */
	private boolean updateClassSelectionPage;
	private boolean updateSearchParamsPage;
	/**
	 * When set, the location page is skipped and this location is used instead of the location
	 * page's selection.
	 */
	private LdapLocation fixedLocation;

	public static LdapStructurePageChain newTargetChain(ApplicationWindowWizard wizard, EntityExplorerSupport entityExplorerSupport) {
		return new LdapStructurePageChain(wizard, SourceTarget.Target, entityExplorerSupport);
	}
	
	public static LdapStructurePageChain newEditTargetChain(ApplicationWindowWizard wizard, LdapStructure structure, EntityExplorerSupport entityExplorerSupport) {
		return new LdapStructurePageChain(wizard, structure, SourceTarget.Target, entityExplorerSupport);
	}

	public static LdapStructurePageChain newSourceChain(ApplicationWindowWizard wizard, EntityExplorerSupport entityExplorerSupport) {
		return new LdapStructurePageChain(wizard, SourceTarget.Source, entityExplorerSupport);
	}
	
	public static LdapStructurePageChain newEditSourceChain(ApplicationWindowWizard wizard, LdapStructure structure, EntityExplorerSupport entityExplorerSupport) {
		return new LdapStructurePageChain(wizard, structure, SourceTarget.Source, entityExplorerSupport);
	}
	
	/**
	 * Passing a null structure to the main constructor makes every page start empty.
	 */
	private LdapStructurePageChain(ApplicationWindowWizard wizard, SourceTarget target, EntityExplorerSupport entityExplorerSupport) { // to create a new structure
		this(wizard, null, target, entityExplorerSupport);
	}

	private LdapStructurePageChain(ApplicationWindowWizard wizard, LdapStructure toModify, SourceTarget target, EntityExplorerSupport entityExplorerSupport) {
		boolean isSource = target == SourceTarget.Source;
		this.locationSelectionPage = isSource
				? new LdapSourceSelectionPage(wizard, entityExplorerSupport)
				: new LdapTargetSelectionPage(wizard, entityExplorerSupport);
		
		// One cache instance is shared by the class selection page and the review model.
		LdapStructureServerCache ldapCache = getLdapCache();
		classSelectionPage = new ObjectClassSelectionPage(wizard);
		classSelectionPage.setLdapCache(ldapCache);
		
		ClassStructureReviewModel model = new ClassStructureReviewModel(target, toModify, ldapCache);
		structureReviewPage = new ClassStructureReviewPage(wizard, model);

		// Search parameters exist only for sources, so a null page here shortens a target chain to
		// three pages.
		searchParamsPage = isSource ? new SearchParametersDefinitionPage(wizard) : null;

		// In edit mode the location page starts on the edited structure's location.
		if (toModify != null) {
			this.locationSelectionPage.setSelectedLdapLocation(toModify.getLdapLocation());
			this.updateClassSelectionPage = true;
			this.updateSearchParamsPage = true;
		}

		this.toModify = toModify;
	}
	
	private static LdapStructureServerCache getLdapCache() {
        return Application.getCacheService().getCache(LdapStructureServerCache.class);
	}
	
	public void setSelectedLocation(LdapLocation location) {
		locationSelectionPage.setSelectedLdapLocation(location);
	}

	/**
	 * The class page gets the location directly because prepareClassSelectionPage, which normally
	 * feeds it, only runs when leaving the location page.
	 */
	public void setFixedLocation(LdapLocation location) {
		fixedLocation = location;
		classSelectionPage.setLdapLocation(location);
	}

	@Override
	public WizardPage getFirstPage() {
		if (fixedLocation == null) {
			return locationSelectionPage;
		}
		return classSelectionPage;
	}

	@Override
	public WizardPage getLastPage() {
		// Source chain: the search parameters page is last; target chain: the review page is last.
		return searchParamsPage != null
				? searchParamsPage
				: structureReviewPage;
	}

	@Override
	public WizardPage getNextPage(WizardPage page) {
		// Each branch prepares the page it returns, so the target always reflects the latest input
		// of the page being left.
		if (page == locationSelectionPage) {
			prepareClassSelectionPage();
			return classSelectionPage;
		}

		if (page == classSelectionPage) {
			prepareStructureReviewPage();
			return structureReviewPage;
		}

		if (page == structureReviewPage && searchParamsPage != null) {
			prepareSearchParamsPage();
			return searchParamsPage;
		}

		return null;
	}

	private void prepareClassSelectionPage() {
		LdapLocation selectedLdapLocation = locationSelectionPage.getSelectedLdapLocation();
		classSelectionPage.setLdapLocation(selectedLdapLocation);
		
		// Only runs after the location has been set, so the class page resolves the edited
		// structure's classes against the current location.
		if (updateClassSelectionPage) {
			assert toModify != null;
			classSelectionPage.setStructureToEdit(toModify);
			updateClassSelectionPage = false;
		}
	}

	private void prepareStructureReviewPage() {
		SelectedObjectClasses selectedClasses = classSelectionPage.getSelectedClasses();
		structureReviewPage.setObjectClasses(selectedClasses);
	}

	private void prepareSearchParamsPage() {		
		// With a fixed location the location page was never visited, so its selection is ignored.
		LdapLocation location = fixedLocation == null
				? locationSelectionPage.getSelectedLdapLocation()
				: fixedLocation;
		
		LdapStructureEntryNode[] definedEntryNodes = structureReviewPage.getDefinedEntryNodes();
		searchParamsPage.populate(location, definedEntryNodes);
		
		if (updateSearchParamsPage) {
			assert toModify != null;
			searchParamsPage.setStructureToEdit(toModify);
			updateSearchParamsPage = false;
		}
	}

	@Override
	public WizardPage getPreviousPage(WizardPage page) {
		// Class selection has no predecessor when the location is fixed; a target chain's null
		// searchParamsPage never matches a real page here.
		if (page == classSelectionPage && fixedLocation == null) {
			return locationSelectionPage;
		}

		if (page == structureReviewPage) {
			return classSelectionPage;
		}

		if (page == searchParamsPage) {
			return structureReviewPage;
		}

		return null;
	}

	@Override
	public boolean hasNextPage(WizardPage page) {
		// Every page except the last reports a next page; for a source chain that is any page
		// other than search parameters.
		if (searchParamsPage != null) {
			return page != searchParamsPage;
		}
		return page != structureReviewPage;
	}

	@Override
	public boolean canFinish(WizardPage page) {
		// Finishing requires both the last page of the chain and that page accepting its input;
		// for example, a target chain can finish only on the review page with canContinue true.
		if (page.canContinue()) {
			if (searchParamsPage != null) {
				return page == searchParamsPage;
			}
			return page == structureReviewPage;
		}
		return false;
	}

	@Override
	public boolean hasPreviousPage(WizardPage page) {
		// The location page is always first when shown, and class selection is first when the
		// location is fixed.
		if (page == locationSelectionPage) {
			return false;
		}

		if (page == classSelectionPage) {
			return fixedLocation == null;
		}

		return true;
	}

	public LdapStructure getDefinedStructure() {
		SelectedObjectClasses selectedClasses = classSelectionPage.getSelectedClasses();
		assert selectedClasses != null : "No LDAP class selected. The wizard should have prevented the user from continuing.";
		
		// The selected classes form the base structure; review and then search parameter settings
		// are applied on top of it.
		LdapStructure structure = selectedClasses.asLdapStructure();
		structureReviewPage.applyTo(structure);
		if (searchParamsPage != null) {
			searchParamsPage.applyTo(structure);
		}
		
		return structure;
	}
	
}
