/*
 * Shows the summary dialog of a finished deep copy and carries out the user's choice. show()
 * builds a dialog titled by the copy count around a SummaryTable, with Undo and Replace buttons on
 * the left and OK on the right. It checks wasCancelled right after setVisible returns, so it
 * relies on the dialog blocking until closed; cancelling undoes the copy. UndoAction hides the
 * dialog and runs DeepCopyUndoer, ReplaceAction hides it and runs DeepCopyReplacer, and both pass
 * on the same wait service.
 */
package org.alrania.integration.client.ui.project.copy;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.integration.client.project.copy.DeepCopyResult;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.wait.WaitService;

final class ResultUi {

    private final DeepCopyResult result;
    private WaitService waitService = WaitService.NONE;


    public ResultUi(DeepCopyResult result) {
        this.result = result;
    }

    public void setWaitService(WaitService waitService) {
        this.waitService = waitService;
    }

    public void show() {
        KongaDialog dialog = createDialog(createTable(), createTitle());
        dialog.setVisible(true);
        // Drops the manageLocation registration made in createDialog once the dialog has closed.
        dialog.removeFromLocationManager();

        // Cancelling the dialog is treated like the undo button: the copies are removed from the
        // project.
        if (dialog.wasCancelled()) {
            undo();
        }
    }

    private SummaryTable createTable() {
        SummaryTable table = new SummaryTable(result);
        table.setCaption("The following items were copied:");
        return table;
    }

    private String createTitle() {
        int numberOfCopiedItems = result.getNumberOfCopiedItems();
        // Example: 1 gives "One Item Copied", 3 gives "3 Items Copied", 0 gives "0 Items Copied".
        return numberOfCopiedItems == 1 ? "One Item Copied" :
            numberOfCopiedItems + " Items Copied";
    }

    private KongaDialog createDialog(UiProvider provider, String title) {
        WizardStyleDialog dialog = new WizardStyleDialog(UiUtils.getActiveWindow(),
            title, provider, null, true);
        dialog.getDefaultLayout().south(createDialogButtons(dialog));
        // Focus starts in the summary table.
        dialog.setFocusedComponent(provider);
        dialog.manageLocation(ResultUi.class);
        dialog.setOkButtonAsDefault();
        return dialog;
    }

    private UiProvider createDialogButtons(KongaDialog dialog) {
        JButton button = dialog.createOKButton();
        // Undo and Replace sit 10 apart at the left; the glue pushes the OK button to the right
        // edge.
        return Horizontal.box().nonOpaque()
            .addAllWithSpace(10, new Object[] {new UndoAction(dialog), new ReplaceAction(dialog)})
            .glue()
            .add(button)
            .withEmptyBorder(10);
    }

    private void undo() {
        DeepCopyUndoer undoer = new DeepCopyUndoer(result);
        undoer.setWaitService(waitService);
        undoer.undo();
    }

    private final class UndoAction extends AbstractAction {

        private final KongaDialog dialog;

        public UndoAction(KongaDialog dialog) {
            super("That Is &Not What I Wanted");
            this.dialog = dialog;
            putValue(SHORT_DESCRIPTION,
                "Removes the copies from the project");
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            // Hidden first so the dialog is gone before the undo job starts.
            dialog.setVisible(false);
            undo();
        }

    }

    private final class ReplaceAction extends AbstractAction {

        private final KongaDialog dialog;

        public ReplaceAction(KongaDialog dialog) {
            super("&Replace Originals");
            this.dialog = dialog;
            putValue(SHORT_DESCRIPTION,
                "Replace the original items with their copies");
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            dialog.setVisible(false);
            DeepCopyReplacer replacer = new DeepCopyReplacer(result);
            replacer.setWaitService(waitService);
            replacer.replaceOriginals();
        }

    }

}
