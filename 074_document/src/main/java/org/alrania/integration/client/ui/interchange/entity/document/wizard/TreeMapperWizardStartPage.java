/*
 * Forms the single page of the text document wizard and passes each query and update on to a
 * TreeMapperWizardStartPageUi delegate that holds the user's choices. The wizard first reports any
 * unsupported conversions, then asks for the initial selection, and on finish asks which
 * conversions to run and applies the choices to each converted structure.
 */
package org.alrania.integration.client.ui.interchange.entity.document.wizard;

import javax.swing.JPanel;

import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.structure.TextStructure;
import org.alrania.ui.layout.BorderLayoutBuilder;

/**
 * Start page for the tree mapper hierarchical structure to text structure
 * conversions wizard.
 */
final class TreeMapperWizardStartPage extends AbstractWizardPage {

    /** UI delegate of start page responsible of handling user selection. */
    private final TreeMapperWizardStartPageUi ui;

    public TreeMapperWizardStartPage(final TreeMapperToTextStructureWizard wizard, final IntegrationEntity documentContainer) {
        // The page is registered with its wizard under an empty title before the delegate is
        // built, since the delegate receives this page.
        super(wizard, "");
        ui = new TreeMapperWizardStartPageUi(this, documentContainer);
    }

    public boolean doSourceStructureConversion() {
        return ui.doSourceStructureConversion();
    }

    public boolean doTargetStructureConversion() {
        return ui.doTargetStructureConversion();
    }

    public void applyToSourceStructure(final TextStructure struct) {
        ui.applyToSourceStructure(struct);
    }

    public void applyToTargetStructure(final TextStructure struct) {
        ui.applyToTargetStructure(struct);
    }

    public void setSourceStructureConversionNotSupported(final String reason) {
        ui.setSourceStructureConversionNotSupported(reason);
    }

    public void setTargetStructureConversionNotSupported(final String reason) {
        ui.setTargetStructureConversionNotSupported(reason);
    }

    public void setInitialSelection() {
        ui.setInitialSelection();
    }

    /**
     * The page content is the delegate alone, filling the whole border layout.
     */
    protected JPanel layoutPage() {
        return BorderLayoutBuilder.fillWith(ui);
    }
}
