/*
 * Wizard page that edits the WHERE clause for one database object and writes it into a
 * DatabaseStructure as an SqlScript. The constructor rejects a null location or object and sets up
 * the UI with the location's quotes and with undo/redo. applyTo builds the script from the object,
 * the quotes and the clause text. setStructureToEdit loads an existing clause back only when the
 * edited structure lists the same object. The next page depends on the externally set three-valued
 * flag and on whether the object has primary keys, and a page once created is reused.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Map;

import javax.swing.JPanel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.database.SqlScript;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.system.ThreeValuedBool;

/**
 * A wizard page for specifying a where clause for a single table.
 */
public final class SingleTableWhereClausePage extends AbstractWizardPage
        implements DatabaseStructureWizardPage {

    private final SingleTableWhereClausePageUi ui;

    private final DatabaseLocation dbLocation;

    private final DatabaseObject incomingObject;

    /**
     * Created lazily on the first getNextPage call and keyed only by incomingObject, which never
     * changes, so it holds at most one entry.
     */
    private Map<DatabaseObject, WizardPage> nextPageCache;

    /**
     * Stays MAYBE until setUpdateSourceTableEnabled is called; FALSE means the wizard offers no
     * next page.
     */
    private ThreeValuedBool updateSourceTableApplicable;

    public SingleTableWhereClausePage(
            Wizard wizard, DatabaseLocation database, DatabaseObject object) {

        super(wizard, PackageResources.SingleTableWhereClausePage.SUB_TITLE);
        dbLocation = Preconditions.checkNotNull(database, "db");
        incomingObject = Preconditions.checkNotNull(object, "object");
        ui = new SingleTableWhereClausePageUi(object);
        ui.setBeginEndQuotes(database.getBeginEndQuote());
        ui.installUndoRedo(getUndoRedoInstaller());

        updateSourceTableApplicable = ThreeValuedBool.MAYBE;
        // Forward navigation needs no validation here, because prepareForForwardNavigation always
        // returns true.
        setCanContinue(true);
    }

    @Override
    protected JPanel layoutPage() {
        WizardPageLayout layout = WizardStyleSheet.emptyPageLayout(
                PackageResources.SingleTableWhereClausePage.MAIN_CAPTION,
                PackageResources.SingleTableWhereClausePage.SUB_CAPTION);
        layout.setTransparent(false);
        layout.add(ui, true, true);

        return layout.asCenterBorderLayout();
    }

    @Override
    public boolean prepareForForwardNavigation() {
        return true;
    }

    @Override
    public WizardPage getNextPage() {
        WizardPage result = getCachedNextPage();

        if (result == null) {
            result = createNewNextPage();
        }
        return result;
    }

    /**
     * The first call only creates the map and returns null, which forces createNewNextPage; later
     * calls return the stored page, or null if the flag was FALSE.
     */
    private WizardPage getCachedNextPage() {
        if (nextPageCache == null) {
            nextPageCache = Maps.newHashMap();
            return null;
        }
        return nextPageCache.get(incomingObject);
    }

    private WizardPage createNewNextPage() {
        // Nothing is cached in this case, so the flag is checked again on every later call.
        if (updateSourceTableApplicable.isFalse()) {
            return null;
        }

        WizardPage result = null;

        // A MAYBE flag is passed on so the next page can treat the update as undecided.
        boolean maybe = updateSourceTableApplicable.isMaybe();

        // An object with primary keys goes straight to the update page; one without keys first
        // gets a page for choosing key columns.
        if (incomingObject.hasPrimaryKeys()) {
            result = new UpdateSourceDatabasePage(getWizard(), incomingObject, null, maybe);
        }
        else {
            result = new UpdateKeySelectionPage(getWizard(), incomingObject, maybe);
        }
        // Storing the page keeps whatever the user entered on it when they navigate back and
        // forward again.
        nextPageCache.put(incomingObject, result);

        return result;
    }

    @Override
    public void applyTo(DatabaseStructure structure) {
        SqlScript sqlScript = new SqlScript();

        // The primary-key entry and the statement both come from incomingObject, so the script
        // always targets the table this page was built for.
        sqlScript.setPrimaryKeysEntry(incomingObject);
        sqlScript.setSqlStatement(incomingObject, dbLocation.getBeginEndQuote(), ui.getWhereClause());
        structure.setSqlScript(sqlScript);
    }

    @Override
    public void setStructureToEdit(StructureToEdit structure) {
        DatabaseObject object = getObjectToEdit(structure);

        // The result is null when the edited structure's objects do not include incomingObject;
        // the UI then keeps its current text.
        if (object != null) {
            SqlScript sqlScript = structure.getStructure().getSqlScript();

            ui.setWhereClause(sqlScript.getWhereClause());
            // The quotes stored in the structure replace those taken from the location in the
            // constructor.
            ui.setBeginEndQuotes(structure.getStructure().getBeginEndQuote());
        }
    }

    private DatabaseObject getObjectToEdit(StructureToEdit structure) {
        DatabaseObject[] objects = structure.getObjects();

        for (DatabaseObject object : objects) {
            // Matching uses equals, so an equal but distinct instance from the structure is still
            // accepted.
            if (object.equals(incomingObject)) {
                return object;
            }
        }
        return null;
    }

    @Override
    public void requestFocus() {
        ui.requestFocus();
    }

    public void setUpdateSourceTableEnabled(ThreeValuedBool enabled) {
        updateSourceTableApplicable = enabled;
    }

}
