/*
 * Wizard page that shows a TargetInsertUpdateModeUi and passes its results on. It is always
 * allowed to continue and has no next page. setStructureToEdit loads an existing structure into
 * the UI, and applyTo writes the chosen update-key columns and the truncation flag back into a
 * DatabaseStructure. The insert mode is not written by applyTo and is read separately through
 * getInsertMode.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import javax.swing.JPanel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.database.DbInsertMode;
import org.alrania.integration.database.info.DatabaseObject;

/**
 * Wizard page for selecting the DB insert/update mode.
 */
public final class TargetInsertUpdateModePage extends AbstractWizardPage implements DatabaseStructureWizardPage {

    private final TargetInsertUpdateModeUi ui;

    public TargetInsertUpdateModePage(Wizard wizard, DatabaseObject[] dbObjects) {
        super(wizard, PackageResources.TargetInsertUpdateModePage.SUB_TITLE);
        
        ui = new TargetInsertUpdateModeUi(dbObjects);
        setCanContinue(true);
    }

    @Override
    public WizardPage getNextPage() {
        // Returning null makes this the last page of its wizard path.
        return null;
    }
    
    public DbInsertMode getInsertMode() {
        return ui.getInsertMode();
    }

    public void applyTo(DatabaseStructure structure) {
        // Replaces the structure's DB fields with a new set that holds only the selected update
        // keys.
        structure.setDbFields(ui.createDbFields());
        structure.setTruncateTargetFields(ui.isAutoTruncatingFields());
    }
    
    @Override
    public void setStructureToEdit(StructureToEdit structureToEdit) {
        ui.editStructure(structureToEdit);
    }

    public void requestFocus() {
        ui.requestFocus();
    }
    
    protected JPanel layoutPage() {
        WizardPageLayout layout = WizardStyleSheet.emptyPageLayout(
                PackageResources.TargetInsertUpdateModePage.MAIN_CAPTION,
                PackageResources.TargetInsertUpdateModePage.SUB_CAPTION);
        // The two boolean arguments are passed to the wizard layout as given.
        layout.add(ui, true, true);
        
        return layout.asCenterBorderLayout();
    }
}
