/*
 * Second wizard step for database update. For each non-key column of one database object, the user
 * may type a value that identifies the row to update. applyTo writes those values, plus the update
 * keys, into the DbFields already held by the structure. The update keys come from the preceding
 * key selection page, and this page has no next page. When a structure is being edited,
 * setStructureToEdit fills the value table from the values already stored for a matching object.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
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
 * The next wizard page for database structure creation in which the user must
 * select the columns and their values for the row to look for for update.
 */
public final class UpdateSourceDatabasePage extends AbstractWizardPage implements DatabaseStructureWizardPage {

    private final UpdateSourceDatabasePageUi ui;
    private final DatabaseObject dbObject;
    /**
     * Holds the update key set passed in. When it is null, applyTo falls back to the object's
     * primary keys.
     */
    private final Set<DatabaseColumn> primaryKeys;

    public UpdateSourceDatabasePage(Wizard dbWizard, DatabaseObject dbObject, Set<DatabaseColumn> updateKeys, boolean showDisclaimer) {
        super(dbWizard, PackageResources.UpdateSourcePage.SUB_TITLE);

        this.dbObject = Preconditions.checkNotNull(dbObject, "dbObject");
        this.primaryKeys = updateKeys;
        this.ui = new UpdateSourceDatabasePageUi(dbObject, updateKeys);
        ui.setShowDisclaimer(showDisclaimer);

        setCanContinue(true);
    }

    public WizardPage getNextPage() {
        // This is the last page in this flow.
        return null;
    }

    public void applyTo(DatabaseStructure structure) {
        // Unlike the key page, this works on the DbFields already held by the structure and adds
        // to it.
        DbFields dbFields = structure.getDbFields();

        // Values are written before the keys.
        addFieldInformation(dbFields);
        if (this.primaryKeys != null){
        	dbFields.addUpdateKeys(this.primaryKeys);
        } else {
        	dbFields.addUpdateKeys(this.dbObject.getPrimaryKeys());
        }

        structure.setDbFields(dbFields);
    }

    public void setStructureToEdit(StructureToEdit editedStructure) {
        DatabaseObject objectToEdit = getObjectToEdit(editedStructure);
        // The structure is applied only when it covers an object equal to this page's object.
        // Otherwise the table keeps whatever it shows.
        if (objectToEdit != null) {
            ui.populateUi(editedStructure.getStructure(), objectToEdit);
        }
    }

    /**
     * Linear search using equals. Returns null when no object matches.
     */
    private DatabaseObject getObjectToEdit(StructureToEdit editedStructure) {
        for (DatabaseObject objectToEdit : editedStructure.getObjects()) {
            if (objectToEdit.equals(dbObject)) {
                return objectToEdit;
            }
        }
        return null;
    }

    public void requestFocus() {
        ui.requestFocus();
    }

    @Override protected JPanel layoutPage() {
        WizardPageLayout layout = WizardStyleSheet.emptyPageLayout(PackageResources.UpdateSourcePage.MAIN_CAPTION,
                PackageResources.UpdateSourcePage.SUB_CAPTION);
        layout.setInsets(0, 0, 0, 0);

        layout.add(new JLabel(PackageResources.UpdateSourcePage.DESCRIPTION), false, false);
        layout.add(ui, false, true);

        return layout.asWestBorderLayout();
    }

    private void addFieldInformation(DbFields dbFields) {
        // Filled as parallel lists: the value at each index belongs to the column at the same
        // index.
        List<DatabaseColumn> columns = Lists.newArrayList();
        List<String> values = Lists.newArrayList();
        ui.populateColumnValues(columns, values);

        // Rows with blank values are not collected. The update source definition
        // is removed only when no values were entered at all.
        if (columns.size() > 0) {
            // For example, rows ID (key), NAME typed as "  Smith " and CITY left blank give
            // columns [NAME] and values ["Smith"].
            dbFields.addSourceUpdateValues(columns.toArray(new DatabaseColumn[columns.size()]), values.toArray(new String[values.size()]));
        } else {
            dbFields.removeEntry(DbFields.SOURCE_UPDATE_VALUES);
        }
    }

}
