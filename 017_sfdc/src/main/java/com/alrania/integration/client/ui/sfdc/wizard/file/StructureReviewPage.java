/*
 * Wizard page that shows a document in an embedded editor with no toolbar, so the user can review
 * it. The editor opens on first display and is saved before moving forward. When the page is
 * disposed, the editor is force-closed without saving.
 */
package com.alrania.integration.client.ui.sfdc.wizard.file;

import com.google.common.base.Supplier;
import com.alrania.integration.client.ui.sfdc.wizard.SalesforceWizard;

import javax.swing.JPanel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.window.editor.EditorPanel;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.client.ui.entity.wizard.EditorPanelService;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.ui.UiThreadSupplier;

final class StructureReviewPage extends AbstractWizardPage {

    private final TextDocument document;
    private final EditorPanelService displayer;

    public StructureReviewPage(SalesforceWizard<?> wizard, TextDocument document) {
        super(wizard, "Review " + EntityType.Document.getDisplayName());
        this.document = document;
        EditorPanel panel = new EditorPanel(wizard.getWindow());
        panel.setToolbarMode(EditorPanel.ToolbarMode.NONE);
        displayer = new EditorPanelService(wizard.getProjectExplorer(), panel);
        setCanContinue(true);
    }

    @Override
    protected void onFirstDisplay() {
        displayer.openEditorFor(document);
    }

    @Override
    protected void dispose() {
        // Unsaved edits are dropped here; only a forward navigation saves the editor.
        displayer.forceCloseWithoutSaving();
    }

    @Override
    public boolean prepareForForwardNavigation() {
        // Saving runs on the UI thread, and the page advances only if saveCurrentEditor returns
        // true.
        return UiThreadSupplier.call(new Supplier<Boolean>() {
            public Boolean get() {
                return displayer.saveCurrentEditor();
            }
        });
    }

    @Override
    public boolean prepareForBackwardNavigation() {
        // Going back passes false to prepareForRemoval, and its result decides whether the page
        // may be left.
        return displayer.prepareForRemoval(false);
    }

    @Override
    public void requestFocus() {
        displayer.requestFocus();
    }

    @Override
    protected JPanel layoutPage() {
        // The editor service fills the page below the title.
        WizardPageLayout layout = WizardStyleSheet.emptyPageLayout(getTitle());
        layout.add(displayer, true, true);
        return layout.asCenterBorderLayout();
    }
}
