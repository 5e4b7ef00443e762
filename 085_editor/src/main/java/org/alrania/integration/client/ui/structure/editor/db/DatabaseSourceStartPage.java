/*
 * First page of the database structure wizard: the user picks a Source whose location is a
 * database, its driver is checked, and the following page is chosen from the selected location and
 * the manual SQL switch. Next pages are cached per location and manual-mode pair, so going back
 * and forth reuses the same page object. When a manual SQL page is shown, the statement typed on
 * the previously shown one is copied into it. A selection listener enables continuing, moves a
 * driver property listener to the new location and updates the switch; that listener is released
 * in disposeAddtionalResources.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import com.google.common.collect.Maps;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Map;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.wizard.ApplicationWindowWizard;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.collections.Pair;
import org.alrania.integration.client.database.ui.drivers.DriverSanityChecker;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.wizard.EntitySelectionPage;
import org.alrania.integration.client.ui.entity.wizard.NewDatabaseCallback;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.data.location.LocatableFilter;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.system.Disposable;
import org.alrania.system.ThreeValuedBool;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;

public final class DatabaseSourceStartPage extends EntitySelectionPage<Source> implements DatabaseStructureWizardPage {

    private final ManualModeSwitch manualModeSwitch = new ManualModeSwitch();
    /**
     * Created on the first getNextPage call, which always finds it empty; createNewNextPage relies
     * on that call having happened first.
     */
    private Map<CacheKey, WizardPage> nextPageCache;
    /**
     * The manual SQL page most recently returned, whose statement is copied into the next
     * different manual page that is shown.
     */
    private ManualSqlStatementPage currentManualSqlStatementPage;
    private final DriverChangeListener driverChangeListener;

    /**
     * Only read when a table selection page is created, so cached pages keep the value they were
     * built with.
     */
    private ThreeValuedBool updateSourceTableAvailable = ThreeValuedBool.MAYBE;
    /**
     * Once set it stays true, and like updateSourceTableAvailable it only reaches table selection
     * pages created afterwards.
     */
    private boolean singleTableOnly;

    public DatabaseSourceStartPage(ApplicationWindowWizard wizard, EntityExplorerSupport explorerSupport) {
        super(wizard, PackageResources.SourceStartPage.SUB_TITLE, explorerSupport, EntityType.Source, Source.class,
                new LocatableFilter(DataLocationType.Database));

        manualModeSwitch.installUndoRedo(getUndoRedoInstaller());
        driverChangeListener = new DriverChangeListener();

        setAdditionalComponents(Collections.singletonList(manualModeSwitch.getUi()));
        setMainCaption(PackageResources.SourceStartPage.MAIN_CAPTION);
        setSubCaption(PackageResources.SourceStartPage.SUB_CAPTION);
    }

    @Override
    protected void setInitialState() {
        setSelectorLabel(PackageResources.SourceStartPage.COMBO_LABEL);
        addSelectionListener(new InputValidator());
        setNewEntityCallback(new NewDatabaseCallback());
        // The location may be null here when no entity is preselected.
        manualModeSwitch.setDbLocation(getSelectedLocation());
    }

    /**
     * Returns null when nothing is selected or the selected source's location is not a
     * DatabaseLocation.
     */
    public DatabaseLocation getSelectedLocation() {
        Source selectedSource = getSelectedEntity();
        if (selectedSource != null) {
            DataLocation location = selectedSource.getLocation();
            if (location instanceof DatabaseLocation) {
                return (DatabaseLocation) location;
            }
        }
        return null;
    }

    @Override
    protected boolean validateSelectedEntity(Source selectedSource) {
        DatabaseLocation dbLocation = getSelectedLocation();
        // Shows an error and rejects the entity when there is no database location, before the
        // driver check runs.
        if (dbLocation == null) {
            Alert.error(getMainPanel(), PackageResources.SourceStartPage.Errors.NO_SOURCE, "");
            return false;
        }

        return DriverSanityChecker.isDriverValid(dbLocation, SourceTarget.Source);
    }

    @Override
    public WizardPage getNextPage() {
        DatabaseLocation dbLocation = getSelectedLocation();
        // Example: manual mode on location A, type SQL, go back, pick B: a new manual page is
        // created and gets A's SQL; going back to A then returns the cached A page, which receives
        // B's statement.
        WizardPage nextPage = getCachedNextPage(dbLocation);
        if (nextPage == null) {
            nextPage = createNewNextPage(dbLocation);
        }
        else if (nextPage instanceof ManualSqlStatementPage) {
            transferManualSqlStatementIfNeeded((ManualSqlStatementPage) nextPage);
        }

        return nextPage;
    }

    /**
     * Carries the SQL statement of the previously current ManualSqlStatementPage over to the given page, if they
     * differ, and makes the given page the current one.
     */
    private void transferManualSqlStatementIfNeeded(ManualSqlStatementPage currentPage) {
        // Identity comparison: nothing is copied on the first manual page or when the same cached
        // page is shown again.
        if (currentManualSqlStatementPage != null && currentManualSqlStatementPage != currentPage) {
            currentPage.setSqlStatement(currentManualSqlStatementPage.getSqlStatement());
        }
        currentManualSqlStatementPage = currentPage;
    }

    private WizardPage getCachedNextPage(DatabaseLocation dbLocation) {
        // The first call only initialises the map, so any later put in createNewNextPage has a map
        // to write to.
        if (nextPageCache == null) {
            nextPageCache = Maps.newHashMap();
            return null;
        }

        return nextPageCache.get(new CacheKey(dbLocation, manualModeSwitch.isSelected()));
    }

    private WizardPage createNewNextPage(DatabaseLocation dbLocation) {
        Source selectedSource = getSelectedEntity();
        boolean selected = manualModeSwitch.isSelected();

        WizardPage nextPage;
        if (selected) {
            nextPage = new ManualSqlStatementPage(getWizard(), selectedSource, dbLocation);
            // A new manual page takes over the previous page's statement and becomes the current
            // one.
            transferManualSqlStatementIfNeeded((ManualSqlStatementPage) nextPage);
        }
        else {
            DatabaseTableSelectionPage tableSelectionPage = new DatabaseTableSelectionPage(getWizard(), dbLocation,
                    selectedSource.getID(), null, SourceTarget.Source, singleTableOnly);
            tableSelectionPage.setUpdateSourceTableAvailable(updateSourceTableAvailable);
            nextPage = tableSelectionPage;
        }

        // Cached under the same location and mode used for the lookup, so the next call with that
        // pair returns this page.
        nextPageCache.put(new CacheKey(dbLocation, selected), nextPage);
        return nextPage;
    }

    @Override
    public void applyTo(DatabaseStructure dbStructure) {
        Source selectedSource = getSelectedEntity();
        if (selectedSource != null) {
            // The cast throws ClassCastException if the selected source's location is not a
            // DatabaseLocation.
            dbStructure.setDbLocation((DatabaseLocation) selectedSource.getLocation());
            dbStructure.setSourceId(selectedSource.getID());
        }
        else {
            // Completing the wizard with no selected source is treated as a programming error, not
            // a user error.
            throw new RuntimeException("Tried to complete a database structure wizard without a DB source. This is a bug.");
        }
    }

    @Override
    public void setStructureToEdit(StructureToEdit structureToEdit) {
        // Prefers the structure's own source ID and falls back to the transformation's when the
        // structure has none.
        SourceId sourceId = structureToEdit.getStructure().getSourceId();
        if (sourceId == null) {
            sourceId = structureToEdit.getTransformation().getSourceId();
        }
        setSelectedEntityId(sourceId);
        // Manual mode is on exactly when the edited structure already has a manual SQL statement.
        manualModeSwitch.setSelected(structureToEdit.getStructure().hasManualSqlStatement());
    }

    @Override
    protected void disposeAddtionalResources() {
        driverChangeListener.dispose();
    }

    public void setUpdateSourceTableAvailable(ThreeValuedBool updateSourceTableAvailable) {
        this.updateSourceTableAvailable = updateSourceTableAvailable;
    }

    public void setSingleTableOnly() {
        singleTableOnly = true;
    }

    /**
     * Equality and hash code delegate to the wrapped Pair, so two keys match when both the
     * location and the manual flag match under Pair's equals.
     */
    private static final class CacheKey {

        private final Pair<DatabaseLocation, Boolean> data;

        public CacheKey(DatabaseLocation dbLocation, Boolean manualMode) {
            this.data = Pair.of(dbLocation, manualMode);
        }

        @Override
        public boolean equals(Object other) {
            return other == this || other instanceof CacheKey && data.equals(((CacheKey) other).data);
        }

        @Override
        public int hashCode() {
            return data.hashCode();
        }
    }

    private final class InputValidator implements SelectionListener {

        @Override
        public void selectionChanged(SelectionChangedEvent event) {
            DatabaseLocation dbLocation = getSelectedLocation();
            // Continuing is allowed only while a database location is selected.
            setCanContinue(dbLocation != null);
            // Moves the driver listener from the previously selected location to this one, or
            // stops listening when it is null.
            driverChangeListener.listenTo(dbLocation);
            manualModeSwitch.setDbLocation(dbLocation);
        }
    }

    /**
     * Refreshes the manual mode switch whenever the "driver" property of the selected location
     * changes, and registers itself on at most one location at a time.
     */
    private final class DriverChangeListener implements PropertyChangeListener, Disposable {

        private DatabaseLocation currentLocation;

        @Override
        public void propertyChange(PropertyChangeEvent event) {
            manualModeSwitch.setDbLocation(getSelectedLocation());
        }

        public void listenTo(DatabaseLocation location) {
            // Identity check, so reselecting the same location does not register this listener
            // twice.
            if (location == currentLocation) {
                return;
            }

            // Unregisters from the old location first so earlier selections stop triggering
            // updates.
            stopListening();
            currentLocation = location;
            if (currentLocation != null) {
                currentLocation.addPropertyChangeListener("driver", this);
            }
        }

        private void stopListening() {
            if (currentLocation != null) {
                currentLocation.removePropertyChangeListener("driver", this);
                currentLocation = null;
            }
        }

        @Override
        public void dispose() {
            stopListening();
        }
    }
}
