/*
 * Collects settings through chained setters: which types to offer, the owner window and the title.
 * selectTypes then reads these settings once to build a check-box panel and show it in a
 * wizard-style dialog. It returns the checked types, or null on cancel. The OK button starts
 * disabled, and a listener enables it only while at least one type is checked.
 */
package org.alrania.integration.client.ui.entity.typeselector;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import java.awt.Window;
import java.util.Set;

import javax.swing.JButton;

import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.EntityTypeFilters;
import org.alrania.ui.dialog.KongaDialog;

/**
 * A dialog for selecting one or more entity types.
 * 
 */
public final class EntityTypeSelectionDialog {

    /**
     * Defaults to every type, but wizard types are still filtered out unless includeWizards is
     * called.
     */
    private ImmutableSet<EntityType> include = EntityType.allTypes();
    private boolean includeWizardTypes;

    private Window owner;
    private String title = "Select Types";

    /**
     * Limits the set of the selectable entity types.
     */
    public EntityTypeSelectionDialog including(Set<EntityType> types) {
        // Copies the argument, so later changes to the caller's set do not affect the dialog.
        include = ImmutableSet.copyOf(types);
        return this;
    }

    /**
     * Overrides the default behavior of excluding wizard types.
     */
    public EntityTypeSelectionDialog includeWizards() {
        includeWizardTypes = true;
        return this;
    }

    public EntityTypeSelectionDialog ownedBy(Window owner) {
        this.owner = owner;
        return this;
    }

    public EntityTypeSelectionDialog withTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Opens the selection dialog.
     * 
     * @return The selected entity types, or <code>null</code> if the user chose
     *         to cancel the dialog.
     */
    public ImmutableSet<EntityType> selectTypes() {
        EntityTypeSelectionPanel panel = createSelector();
        WizardStyleDialog dialog = openDialog(panel);
        // Callers must tell a null cancel result apart from a real selection.
        return dialog.wasOkPressed() ? panel.getSelection() : null;
    }

    private EntityTypeSelectionPanel createSelector() {
        // The filtered view is lazy; the panel walks it when it creates its check boxes.
        Iterable<EntityType> types = includeWizardTypes ? include
                : Iterables.filter(include, EntityTypeFilters.nonWizards());
        EntityTypeSelectionPanel panel = new EntityTypeSelectionPanel(types);
        panel.applyMnemonics();
        return panel;
    }

    private WizardStyleDialog openDialog(EntityTypeSelectionPanel panel) {
        WizardStyleDialog selectionDialog = new WizardStyleDialog(owner, title, panel);
        selectionDialog.setResizable(false);
        // A null argument centers the dialog on the screen rather than on the owner.
        selectionDialog.setLocationRelativeTo(null);
        // OK starts disabled because the panel begins with nothing checked.
        selectionDialog.getOKButton().setEnabled(false);
        // The listener is attached before the dialog is shown, so the first check already updates
        // the OK button.
        panel.addEntityTypeSelectionListener(new SelectionListener(selectionDialog));
        selectionDialog.setOkButtonAsDefault();
        selectionDialog.setVisible(true);
        return selectionDialog;
    }

    private static class SelectionListener implements EntityTypeSelectionListener {

        private final KongaDialog dialog;

        public SelectionListener(KongaDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void selectionChanged(EntityTypeSelectionEvent e) {
            Set<EntityType> selection = e.getNewSelection();
            JButton okButton = dialog.getOKButton();
            // An empty selection disables OK; a non-empty one enables it and makes it the default
            // button again.
            boolean ok = !selection.isEmpty();
            okButton.setEnabled(ok);
            if (ok) {
                dialog.setOkButtonAsDefault();
            }
        }
    }
}
