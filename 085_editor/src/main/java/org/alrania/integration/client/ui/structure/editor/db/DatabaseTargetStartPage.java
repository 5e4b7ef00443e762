/*
 * Wizard page that lets the user pick a database target and builds the table selection page that
 * follows it. Selection events go to InputValidator, which allows continuing only while the chosen
 * target has a database location. validateSelectedEntity then checks that location and its driver.
 * getNextPage reuses one table selection page per location from a lazily created cache, and
 * applyTo copies the chosen location and target id into the structure being edited.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import com.google.common.collect.Maps;

import java.util.Map;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.wizard.ApplicationWindowWizard;
import org.alrania.integration.client.database.ui.drivers.DriverSanityChecker;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.wizard.EntitySelectionPage;
import org.alrania.integration.client.ui.entity.wizard.NewDatabaseCallback;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.data.location.LocatableFilter;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;

/**
 * The first page shown when editing a database structure.
 */
public final class DatabaseTargetStartPage 
         extends EntitySelectionPage<Target>
	  implements DatabaseStructureWizardPage
{
	/**
	 * Table selection pages keyed by the location they were built for, so returning to the same
	 * location gives back the same page object. The map is created on the first lookup in
	 * getCachedNextPage.
	 */
	private Map<DatabaseLocation, DatabaseTableSelectionPage> nextPageCache;
	/**
	 * Read only when a next page is created, so it must be set before getNextPage. Pages already
	 * in the cache keep the value they were built with.
	 */
	private boolean singleTableOnly = false;
	
	public DatabaseTargetStartPage(
		ApplicationWindowWizard parentWizard,
		EntityExplorerSupport explorerSupport)
	{
		super(parentWizard,
			  PackageResources.TargetStartPage.SUB_TITLE,
			  explorerSupport,
			  EntityType.Target,
			  Target.class,
			  new LocatableFilter(DataLocationType.Database));
		
		setMainCaption(PackageResources.TargetStartPage.MAIN_CAPTION);
		setSubCaption(PackageResources.TargetStartPage.SUB_CAPTION);
	}

	/**
	 * Hooks the validator and the new-database callback onto the entity selector.
	 */
	protected void setInitialState() {
		setSelectorLabel(PackageResources.TargetStartPage.COMBO_LABEL);
		
		addSelectionListener(new InputValidator());
		
		setNewEntityCallback(new NewDatabaseCallback());
	}

	/**
	 * Returns null when nothing is selected or when the target's location is not a database
	 * location.
	 */
	public DatabaseLocation getSelectedLocation() {
		Target selectedEntity = getSelectedEntity();
		if (selectedEntity != null) {
			DataLocation location = selectedEntity.getLocation();
			if (location instanceof DatabaseLocation)
				return (DatabaseLocation)location;
		}
		return null;
	}

    public void setSingleTableOnly() {
        singleTableOnly = true;
    }

    @Override
	protected boolean validateSelectedEntity(Target selectedEntity) {
		// Works from the current selection through getSelectedLocation rather than from the
		// argument. A missing database location shows an error and stops the page; otherwise the
		// driver check for the target side decides.
		DatabaseLocation selectedLocation = getSelectedLocation();
		if (selectedLocation == null) {
			Alert.error(getMainPanel(), PackageResources.TargetStartPage.Errors.NO_TARGET, "");
			return false;
		}
		
		return DriverSanityChecker.isDriverValid(selectedLocation, SourceTarget.Target);
	}

	@Override
	public DatabaseTableSelectionPage getNextPage() {
		DatabaseLocation selectedLocation = getSelectedLocation();
		// On a cache miss a new page is built, and createNewNextPage also stores it in the cache.
		DatabaseTableSelectionPage page = getCachedNextPage(selectedLocation);
		if (page == null)
			page = createNewNextPage(selectedLocation);
		return page;
	}

	private DatabaseTableSelectionPage getCachedNextPage(DatabaseLocation selectedLocation) {
		// The first call only creates the map and reports a miss, which is why createNewNextPage
		// can put into the map without a null check.
		if (nextPageCache == null) {
			nextPageCache = Maps.newHashMap();
			return null;
		} else
			return nextPageCache.get(selectedLocation);
	}

	private DatabaseTableSelectionPage createNewNextPage(DatabaseLocation selectedLocation) {
		Target selectedEntity = getSelectedEntity();

		DatabaseTableSelectionPage nextPage = new DatabaseTableSelectionPage(
			getWizard(),
			selectedLocation,
			null,
			selectedEntity.getID(),
			SourceTarget.Target,
			singleTableOnly);
		nextPageCache.put(selectedLocation, nextPage);
		return nextPage;
	}

      @Override
	public void applyTo(DatabaseStructure structure) {
		Target selectedEntity = getSelectedEntity();
		if (selectedEntity != null) {
			// The cast holds for a selection that passed validation, because getSelectedLocation
			// returns null for any other kind of location.
			structure.setDbLocation((DatabaseLocation)selectedEntity.getLocation());
			structure.setTargetId(selectedEntity.getID());
		} else
			throw new RuntimeException("Tried to complete a database structure wizard " + 
									   "without a DB Target. This is a bug.");
	}

	@Override
	public void setStructureToEdit(StructureToEdit structureToEdit) {
		// The structure's own target id wins; the transformation's target id is used only when the
		// structure has none.
		TargetId id = structureToEdit.getStructure().getTargetId();
		if (id == null)
			id = structureToEdit.getTransformation().getTargetId();
		setSelectedEntityId(id);
	}

	private final class InputValidator implements SelectionListener {

                @Override
		public void selectionChanged(SelectionChangedEvent event) {
			setCanContinue(getSelectedLocation() != null);
		}
	}
}
