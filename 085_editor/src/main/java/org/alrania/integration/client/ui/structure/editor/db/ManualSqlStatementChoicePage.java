/*
 * A wizard page that holds the manual SQL checkbox and decides which page comes next: the manual
 * statement page when the box is selected and enabled, otherwise the table selection page. It
 * writes nothing to the structure itself and only forwards the update-availability value and the
 * single-table flag it was given. The location is cast from the source, so the source must have a
 * DatabaseLocation.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import javax.swing.JPanel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.system.ThreeValuedBool;
import org.alrania.ui.widget.panel.InvisiblePanel;

/**
 * This page allows to choose between:
 * - selecting the objects to manipulate from a collection of tables; or
 * - writing a sql statement manually.
 *
 * This page is relevant only for source locations.
 */
final class ManualSqlStatementChoicePage extends AbstractWizardPage implements DatabaseStructureWizardPage {

    private final DatabaseLocation dbLocation;
    private final Source sourceDb;
    private final ManualModeSwitch choice;

    /**
     * Starts as MAYBE until setUpdateSourceTableAvailable supplies a value, and is passed on
     * unchanged to the table selection page.
     */
    private ThreeValuedBool updateSourceTableAvailable;
    /**
     * setSingleTableOnly sets this to true, and no method clears it again.
     */
    private boolean singleTableOnly;

    public ManualSqlStatementChoicePage(Wizard wizard, Source sourceDb) {
        super(wizard, "Use Manual SQL Statement?");
        this.sourceDb = sourceDb;
        dbLocation = (DatabaseLocation) sourceDb.getLocation();
        choice = new ManualModeSwitch();
        updateSourceTableAvailable = ThreeValuedBool.MAYBE;
        // Either choice is valid, so the page can be left at once.
        setCanContinue(true);
    }

    @Override
    public void applyTo(DatabaseStructure structure) {
        // no need to apply anything
    }

    @Override
    public void setStructureToEdit(StructureToEdit edit) {
        // nothing to restore on this page
    }

    @Override
    public WizardPage getNextPage() {
        // ManualModeSwitch.isSelected also requires the box to be enabled, so a disabled box leads
        // to table selection.
        if (choice.isSelected()) {
            return new ManualSqlStatementPage(getWizard(), sourceDb, dbLocation);
        } else {
            DatabaseTableSelectionPage page = new DatabaseTableSelectionPage(getWizard(), dbLocation, sourceDb.getID(), null, SourceTarget.Source, singleTableOnly);
            page.setUpdateSourceTableAvailable(updateSourceTableAvailable);
            return page;
        }
    }

    @Override
    protected JPanel layoutPage() {
        WizardPageLayout layout = WizardStyleSheet.emptyPageLayout("Manual SQL");
        layout.setInsets(0, 0, 20, 0);

        layout.add(InvisiblePanel.of(choice.getUi()), true, true);

        return layout.asCenterBorderLayout();
    }

    @Override
    public void requestFocus() {
        choice.requestFocus();
    }

    public void setUpdateSourceTableAvailable(ThreeValuedBool updateSourceTableAvailable) {
        this.updateSourceTableAvailable = updateSourceTableAvailable;
    }

    public void setSingleTableOnly() {
        singleTableOnly = true;
    }

}
