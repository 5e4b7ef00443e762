/*
 * Wizard page for choosing an existing document or creating a new one, with an extra checkbox for
 * whether the source file has a header. Every WizardPage method is passed straight to a wrapped
 * EntitySelectionPage. getFileStructure combines that page's selected entity with the checkbox
 * state.
 */
package com.alrania.integration.client.ui.sfdc.wizard.file;

import com.alrania.integration.client.ui.sfdc.wizard.SalesforceWizard;

import java.util.Collections;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.integration.client.connect.text.NewFileStructureCallback;
import org.alrania.integration.client.ui.entity.wizard.EntitySelectionPage;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.widget.button.KongaCheckBox;

final class SelectionPage implements WizardPage {

    private final EntitySelectionPage<TextDocument> impl;
    private final KongaCheckBox hasHeaderChoice =
        new KongaCheckBox("The source file has a &header");

    public SelectionPage(SalesforceWizard<?> wizard) {
        String caption = "Select " + EntityType.Document.getDisplayName();
        // The cast on null selects the constructor overload that takes an EntityFilter, so no
        // filter narrows the selector. New entities come from the NewFileStructureCallback set
        // below.
        impl = new EntitySelectionPage<TextDocument>(
            wizard,
            caption,
            wizard.getProjectExplorer(),
            EntityType.Document,
            TextDocument.class,
            (EntityFilter) null);
        impl.setMainCaption(caption);
        impl.setSelectorLabel(
            "Select an e&xisting " +
            EntityType.Document.getDisplayName() +
            ", or create a new one:");
        impl.setNewEntityCallback(new NewFileStructureCallback());
        // The checkbox gets a left inset of 8 and is placed on the selection page as its only
        // additional component.
        hasHeaderChoice.setBorder(Empty.border(0, 8, 0, 0));
        impl.setAdditionalComponents(Collections.singletonList(hasHeaderChoice));
    }

    /**
     * Builds a new structure on every call. If getSelectedEntity returns null, the
     * SourceFileStructure constructor throws NullPointerException.
     */
    public SourceFileStructure getFileStructure() {
        return new SourceFileStructure(
            impl.getSelectedEntity(),
            hasHeaderChoice.isSelected());
    }

    @Override
    public void decorate(UiCanvas canvas) {
        impl.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        impl.requestFocus();
    }

    @Override
    public String getTitle() {
        return impl.getTitle();
    }

    @Override
    public void addToWizard() {
        impl.addToWizard();
    }

    @Override
    public void removeFromWizard() {
        impl.removeFromWizard();
    }

    @Override
    public Wizard getWizard() {
        return impl.getWizard();
    }

    @Override
    public boolean canContinue() {
        return impl.canContinue();
    }

    @Override
    public boolean prepareForForwardNavigation() {
        return impl.prepareForForwardNavigation();
    }

    @Override
    public boolean prepareForBackwardNavigation() {
        return impl.prepareForBackwardNavigation();
    }

    @Override
    public String getHelpId() {
        return impl.getHelpId();
    }
}
