/*
 * Lets the user tick which columns of one database object form the update key, and stores that
 * choice in a database structure. The page wraps an UpdateKeySelectionPageUi table. applyTo builds
 * a new DbFields from the ticked columns, and setStructureToEdit ticks the keys already stored for
 * a matching object. getNextPage offers a follow-up UpdateSourceDatabasePage only when at least
 * one column is ticked. It caches one such page per distinct column set, so going back and forth
 * with the same selection returns the same page along with what was typed on it.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.database.DbFields;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;

/**
 * The wizard page that is responsible for getting the columns that will be
 * used as the update key for database structures that support update.  It also
 * manages a "next" page cache for itself, to speed up page traversal when
 * going back and forth.
 */
public final class UpdateKeySelectionPage extends AbstractWizardPage implements DatabaseStructureWizardPage {

    private final UpdateKeySelectionPageUi ui;
    private final DatabaseObject dbObject;
    /**
     * Created lazily by getCachedNextPage. Keys are compared by set content, so two separate sets
     * holding the same columns find the same page.
     */
    private Map<Set<DatabaseColumn>, WizardPage> nextPageCache;
    /**
     * Passed unchanged to every next page this page creates.
     */
    private final boolean showUpdateSourceDisclaimer;

    public UpdateKeySelectionPage(Wizard dbWizard, DatabaseObject dbObj, boolean showUpdateSourceDisclaimer) {
        super(dbWizard, PackageResources.PrimaryKeySelectionPage.SUB_TITLE);
        this.dbObject = Preconditions.checkNotNull(dbObj, "dbObj");
        this.ui = new UpdateKeySelectionPageUi(dbObj);
        this.showUpdateSourceDisclaimer = showUpdateSourceDisclaimer;
        setCanContinue(true);
    }

    public void applyTo(DatabaseStructure structure) {
        // The DbFields is built from the current selection alone and handed to the structure,
        // rather than taken from the structure.
        DbFields fields = new DbFields();
        Collection<DatabaseColumn> selectedColumns = ui.getSelectedColumns();
        fields.addUpdateKeys(selectedColumns);
        structure.setDbFields(fields);

        // If there are no selected columns, remove the entry
        if(selectedColumns.isEmpty()) {
            // This removes the entry from the same DbFields instance that was just set on the
            // structure.
            fields.removeEntry(DbFields.SOURCE_UPDATE_VALUES);
        }
    }

    public void setStructureToEdit(StructureToEdit editedStructure) {
        // Only an object equal to this page's own object is edited. If the structure does not
        // cover it, the table keeps its current ticks.
        DatabaseObject objectToEdit = getObjectToEdit(editedStructure);
        if (objectToEdit != null) {
            ui.setSelectedColumns(editedStructure.getStructure(), dbObject);
        }
    }

    /**
     * Linear search over the edited objects using equals. Returns null when none matches.
     */
    private DatabaseObject getObjectToEdit(StructureToEdit editedStructure) {
        for (DatabaseObject objectToEdit : editedStructure.getObjects()) {
            if (objectToEdit.equals(dbObject)) {
                return objectToEdit;
            }
        }
        return null;
    }

    @Override public WizardPage getNextPage() {
        Set<DatabaseColumn> selectedColumns = ui.getSelectedColumns();
        // An empty selection means there is no follow-up page.
        if(selectedColumns.isEmpty()) {
            return null;
        } else {
            // For example, ticking {ID}, going back and ticking {ID} again finds the page built
            // the first time, while ticking {ID, CODE} builds and caches a second page.
            WizardPage cachedNextPage = getCachedNextPage(selectedColumns);
            if(cachedNextPage == null) {
                return createNewNextPage(selectedColumns);
            } else {
                return cachedNextPage;
            }
        }
    }

    /*
     * Next page caching
     */

    private WizardPage getCachedNextPage(Set<DatabaseColumn> selectedColumns) {
        // On first use this creates the map and skips the lookup, since a new map holds nothing.
        if(nextPageCache == null) {
            nextPageCache = Maps.newHashMap();
            return null;
        }

        return nextPageCache.get(selectedColumns);
    }

    /**
     * Relies on getCachedNextPage having run first, because that call is what creates the map.
     * getNextPage keeps this order.
     */
    private WizardPage createNewNextPage(Set<DatabaseColumn> selectedColumns) {
        WizardPage nextPage = new UpdateSourceDatabasePage(getWizard(), dbObject, selectedColumns,
                showUpdateSourceDisclaimer);

        // The selection set itself becomes the map key and is also handed to the new page.
        nextPageCache.put(selectedColumns, nextPage);
        return nextPage;
    }

    public void requestFocus() {
        ui.requestFocus();
    }

    @Override protected JPanel layoutPage() {
        WizardPageLayout layout = WizardStyleSheet.emptyPageLayout(
                PackageResources.PrimaryKeySelectionPage.MAIN_CAPTION,
                PackageResources.PrimaryKeySelectionPage.SUB_CAPTION);

        layout.add(ui, false, true);

        return layout.asWestBorderLayout();
    }

}
