/*
 * Ties a SuggestionsModel to its panel and search controller and shows them in a dialog placed
 * over the opposing tree's window. The search starts when the dialog opens. It is stopped once
 * setVisible returns. Choosing a node closes the dialog and passes the node on to the receiver
 * given by setCallback.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings;

import java.awt.Window;

import javax.swing.SwingUtilities;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.dialog.KongaDialog;

public final class MappingSuggestionsDialog {

    private final MappingSuggestionUi ui;
    private final SuggestionsController controller;
    private final SuggestionsModel model;
    private Receiver<Node> externalCallback;

    public MappingSuggestionsDialog(SuggestionsModel model) {
        this.model = model;
        ui = new MappingSuggestionUi(model);
        controller = new SuggestionsController(model);
    }

    public void setCallback(Receiver<Node> callback) {
        this.externalCallback = callback;
    }

    public void open() {
        KongaDialog dialog = createDialog();
        // The wrapper captures externalCallback here, so setCallback must be called before open;
        // it also needs the dialog, which it disposes.
        installCallback(dialog);
        dialog.setVisible(true);
        // Runs after setVisible returns and cancels any search still in progress.
        controller.stopSearch();
    }

    private KongaDialog createDialog() {
        Window window = SwingUtilities.getWindowAncestor(model.getOpposingTree());
        KongaDialog dialog = new KongaDialog(window, "Mapping Suggestions") {
            protected void onDialogOpened() {
                // Searching begins only once the dialog is actually open, and focus goes to the
                // suggestion list.
                controller.startSearch();
                ui.requestFocus();
            }
        };
        dialog.standardLayout(ui, KongaDialog.CLOSE_ONLY);
        dialog.manageLocation(getClass());
        return dialog;
    }

    private void installCallback(KongaDialog dialog) {
        Callback callback = new Callback(externalCallback, dialog);
        ui.setCallback(callback);
    }

    private static class Callback implements Receiver<Node> {

        private final Receiver<Node> external;
        private final KongaDialog dialog;

        public Callback(Receiver<Node> external, KongaDialog dialog) {
            this.external = external;
            this.dialog = dialog;
        }

        public void handle(Node node) {
            // The dialog is disposed before the external receiver runs, so any mapping work
            // happens with the dialog already closed.
            dialog.dispose();
            external.handle(node);
        }
    }
}
