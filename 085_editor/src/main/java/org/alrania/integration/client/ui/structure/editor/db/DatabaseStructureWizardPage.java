/*
 * Contract for database structure wizard pages: supply the following page, write choices into a
 * structure, and load an existing structure.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.integration.data.structure.DatabaseStructure;

public interface DatabaseStructureWizardPage extends WizardPage {

    WizardPage getNextPage();

    void applyTo(DatabaseStructure dbStructure);

    void setStructureToEdit(StructureToEdit structureToEdit);
}
