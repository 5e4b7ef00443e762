/*
 * Asks the user to confirm a deletion. The no-argument confirm is a plain yes/no question. The
 * list form returns true at once when ConfirmDeletePreference is off. Otherwise it shows an
 * OK/Cancel dialog that lists the items as a tree with a do-not-show-again box, writes the box
 * back to the preference, and returns whether OK was pressed.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JFrame;

import org.alrania.application.ui.ask.Ask;
import org.alrania.integration.client.ui.entity.tree.EntityCollectionTreeFactory;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.dialog.UiProviderDialogDisplayer;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.tree.KongaTree;

/**
 * Used to confirm that a user really wants to delete something
 */
public final class DeleteConfirmer {

    /**
     * Unlike the list form, this does not consult ConfirmDeletePreference and always asks.
     */
    public static boolean confirm() {
        return Ask.yesOrNo(PackageResources.DeleteConfirmer.MESSAGE, PackageResources.DeleteConfirmer.TITLE).isYes();
    }

    public static boolean confirm(List<IntegrationEntity> items) {
        // With the preference off, nothing is shown and the deletion counts as confirmed.
        if (!ConfirmDeletePreference.get()) {
            return true;
        }

        JFrame owner = UiUtils.getActiveFrame();

        Ui ui = new Ui(items);
        KongaDialog dialog = UiProviderDialogDisplayer.createDialog(owner, ui,
                PackageResources.DeleteConfirmer.TITLE, KongaDialog.OK_CANCEL, null);

        // The OK button is relabelled and made the default button, so Enter triggers Delete.
        dialog.getOKButton().setText("Delete");
        dialog.getRootPane().setDefaultButton(dialog.getOKButton());

        dialog.setVisible(true);
        // These steps read the dialog's outcome, so they rely on setVisible returning only after
        // the dialog closes. The box is saved even on Cancel, so ticking it and cancelling still
        // turns future prompts off.
        ui.updatePreferences();

        return dialog.wasOkPressed();
    }

    private static class Ui implements UiProvider {

        private final KongaTree tree;

        /**
         * Its mnemonic is set by the ampersand in the label text passed to KongaCheckBox.
         */
        private final JCheckBox doNotShowAgainCheck;

        public Ui(List<IntegrationEntity> items) {
            this.tree = createTree(items);
            this.doNotShowAgainCheck = new KongaCheckBox("&Do not show again");
        }

        /**
         * Lays out message, tree and check box from top to bottom, with a 10-pixel vertical gap.
         */
        public void decorate(UiCanvas canvas) {
            BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 10);
            builder.northToSouth(PackageResources.DeleteConfirmer.MESSAGE, tree, doNotShowAgainCheck);
            builder.decorate(canvas);
        }

        public void requestFocus() {
            tree.requestFocusInWindow();
        }

        /**
         * Only turns confirmation off; an unticked box never switches it back on.
         */
        public void updatePreferences() {
            if (doNotShowAgainCheck.isSelected()) {
                ConfirmDeletePreference.set(false);
            }
        }

        private KongaTree createTree(List<IntegrationEntity> items) {
            EntityCollectionTreeFactory factory = new EntityCollectionTreeFactory();
            return factory.newTree(items);
        }
    }

    private DeleteConfirmer() {}
}
