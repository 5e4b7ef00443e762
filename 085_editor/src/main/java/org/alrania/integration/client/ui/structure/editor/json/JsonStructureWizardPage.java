/*
 * JSON wizard pages either write their choice into a given JsonStructure or return a new one, with
 * null meaning the page defines none.
 */
package org.alrania.integration.client.ui.structure.editor.json;

import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.integration.data.structure.JsonStructure;

public interface JsonStructureWizardPage extends WizardPage {
    void applyTo(JsonStructure structure);
    JsonStructure getDefinedStructure();
}
