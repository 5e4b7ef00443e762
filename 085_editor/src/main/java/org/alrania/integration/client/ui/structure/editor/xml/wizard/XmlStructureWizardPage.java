/*
 * Marks wizard pages that contribute settings to the XmlStructure built from the wizard's pages.
 */
package org.alrania.integration.client.ui.structure.editor.xml.wizard;

import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.integration.data.structure.XmlStructure;

public interface XmlStructureWizardPage extends WizardPage {

	void applyTo(XmlStructure structure);

}
