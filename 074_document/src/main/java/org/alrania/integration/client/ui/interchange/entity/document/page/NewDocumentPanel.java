/*
 * Builds the wizard page where a new text document's structure is chosen. It has two captioned
 * sections: one holds the type-and-format editor together with the create-manually action, and the
 * other holds the from-sample-file action. The sections are stacked in one column whose order
 * depends on ClientInfo.isDataLoader(), and the same flag decides whether the quick type selector
 * key binding is installed. Applying the result to a TextDocument and ending edits are both passed
 * straight to the type-and-format panel.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page;

import javax.swing.Action;
import javax.swing.JComponent;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.widget.panel.InvisiblePanel;

/**
 * The panel of the new document wizard, where the structure is defined.
 * It has 2 sections: "Create Manually" and "From Sample File".
 */
class NewDocumentPanel extends TextDocumentDefiner {

    private final TypeAndFormatDefinitionPanel typeAndFormatPanel;

    public NewDocumentPanel(NewTextDocumentModel uiModel,
            Action createManuallyAction,
            Action fromSampleFileAction) {
        // Must be assigned before doLayout, because the create-manually section embeds this
        // panel's UI; reversing the two steps would hand a null field to the layout.
        this.typeAndFormatPanel = new TypeAndFormatDefinitionPanel(uiModel);

        doLayout(createManuallyAction, fromSampleFileAction);
        if (!ClientInfo.isDataLoader()) {
            // the quick selection triggers the "create manually" action
            installQuickSelector(uiModel, createManuallyAction);
        }
    }

    private void doLayout(Action createManuallyAction,
            Action fromSampleFileAction) {
        // The whole column built by createUi is handed to the inherited wrap as this definer's
        // content.
        wrap(createUi(createManuallyAction, fromSampleFileAction));
    }

    private UiProvider createUi(Action createManuallyAction,
            Action fromSampleFileAction) {
        OneColumnPanel ui = new OneColumnPanel()
                .stretchHorizontally()
                .withInsets(0, 0, 24, 0);

        UiProvider createManually = layoutCreateManuallySection(
                createManuallyAction);
        UiProvider createFromFile = layoutCreateFromFileSection(
                fromSampleFileAction);

        if (ClientInfo.isDataLoader()) {
            // in data loader the "from sample file" section comes first
            ui.addAll(createFromFile, createManually);
        } else {
            ui.addAll(createManually, createFromFile);
        }

        return ui;
    }

    private static UiProvider layoutSection(String captionText,
            Object mainContent) {
        OneColumnPanel panel = new OneColumnPanel()
                .stretchHorizontally();

        panel.add(WizardStyleSheet.CAPTION_STYLE.makeLabel(captionText));

        return panel.withInsets(10, 32, 0, 0).add(mainContent);
    }

    private UiProvider layoutCreateManuallySection(Action createManuallyAction) {
        OneColumnPanel panel = new OneColumnPanel();
        panel.withInsets(0, 0, 15, 0);

        // The same type-and-format UI placed here is also the component the quick selector binds
        // to and pops its menu up over.
        panel.fillOut(this.typeAndFormatPanel.getUi());
        panel.noFill(InvisiblePanel.of(createManuallyAction));

        return layoutSection("Create Manually", panel);
    }

    private UiProvider layoutCreateFromFileSection(
            Action fromSampleFileAction) {
        return layoutSection("From Sample File", InvisiblePanel.of(
                fromSampleFileAction));
    }

    private void installQuickSelector(NewTextDocumentModel uiModel,
            Action createManuallyAction) {
        Action quickSelectAction = new NewDocumentTypeQuickSelector(uiModel,
                this.typeAndFormatPanel.getUi(), createManuallyAction);
        // WHEN_IN_FOCUSED_WINDOW lets the binding fire while focus is anywhere in the window
        // holding the type-and-format component, not only when that component itself has focus.
        ActionKeyBinding.install(quickSelectAction,
                this.typeAndFormatPanel.getUi(), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    @Override
    public void applyToTextDocument(TextDocument textDoc) {
        // Both overrides only delegate, so what a document receives and how editing stops is
        // decided entirely by the type-and-format panel.
        this.typeAndFormatPanel.applyToTextDocument(textDoc);
    }

    @Override
    public void stopEditing() {
        this.typeAndFormatPanel.stopEditing();
    }
}
