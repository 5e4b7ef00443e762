/*
 * Takes a loaded result file summary and shows it in a dialog as a table, with "Copy File To..."
 * and open-in-external-program buttons and a context menu for copying records. handle builds the
 * dialog first, then points both button actions at the summary's local file and at the dialog as
 * their wait service, shows the dialog, and detaches the actions once setVisible returns. The same
 * two action instances serve every summary this receiver handles, so that detach step is what
 * keeps them from reporting to an old dialog. The dialog is parented to the invoker's window and
 * remembers its size and position per class.
 */
package org.alrania.integration.activity.ui.files;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import java.awt.Component;
import java.io.File;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.util.OpenInExternalProgramAction;
import org.alrania.integration.activity.client.files.ResultFileSummary;
import org.alrania.integration.common.server.file.FileCategory;
import org.alrania.integration.common.server.file.OperationFile;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.Empty;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.dialog.LayeredKongaDialog;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.wait.WaitService;

/**
 * Displays a summary of an operation result file.
 */
final class ResultFileSummaryDialog implements Receiver<ResultFileSummary> {

    private final OperationFile file;
    /**
     * Only the copy action gets the invoker, in the constructor; it uses it to parent its file
     * chooser, falling back to the event source when the invoker is absent.
     */
    private final SaveCopyOfResultFileAction copyAction = new SaveCopyOfResultFileAction();
    private final OpenInExternalProgramAction openAction = new OpenInExternalProgramAction();
    private final Optional<Component> invoker;

    public ResultFileSummaryDialog(OperationFile file, Optional<Component> invoker) {
        this.file = file;
        this.invoker = invoker;
        copyAction.setInvoker(invoker);
    }

    @Override
    public void handle(ResultFileSummary summary) {
        // The dialog is built first because the dialog object itself is the wait service handed to
        // both actions below.
        KongaDialog dialog = createDialog(summary);

        File localFile = summary.getLocalFile();
        // setFile rejects null and is what enables the copy action, which starts disabled, so the
        // summary must carry a local file.
        copyAction.setFile(localFile);
        copyAction.setWaitService(dialog);

        openAction.setFile(localFile);
        openAction.setWaitService(dialog);

        // show the dialog
        dialog.setVisible(true);

        // pause here
        cleanupAfterClose();
    }

    /**
     * Detaches the actions from the closed dialog's wait service.
     */
    private void cleanupAfterClose() {
        // Without this reset, an action still running after close would report busy state to the
        // closed dialog.
        copyAction.setWaitService(WaitService.NONE);
        openAction.setWaitService(WaitService.NONE);
    }

    private KongaDialog createDialog(ResultFileSummary summary) {
        ResultFileSummaryView view = createView(summary);
        LayeredKongaDialog dialog = new LayeredKongaDialog(
                ApplicationUi.getWindowAncestor(invoker),
                "Result");

        // display the summary view
        dialog.getDefaultLayout().center(view);

        // and add the button bar wrapped in some whitespace
        JPanel panel = createButtons(dialog);
        // Content, button bar and border are all added before pack, so the packed size includes
        // them.
        dialog.getDefaultLayout().south(panel);
        dialog.getDefaultLayout().withBorder(Empty.border(10));
        dialog.pack();

        // make the "Close" button the default action
        dialog.setCloseButtonAsDefault();

        // request focus for the table as this is the major item
        dialog.setFocusedComponent(view);

        // remember size and position
        dialog.manageLocation(getClass());

        return dialog;
    }

    private ResultFileSummaryView createView(ResultFileSummary summary) {
        // build initial UI representation, including actions
        ResultFileSummaryView view = new ResultFileSummaryView(file, summary);
        List<Action> list = Lists.newArrayList();

        CopyRecordsAction copyRecords = new CopyRecordsAction();
        copyRecords.setSelectionSource(view.asSelectionSource());
        list.add(copyRecords);

        // Only failure files get the copy-error entry; success files and any other category offer
        // just the copy-records entry.
        if (file.getCategory() == FileCategory.SFDC_FAILURE) {
            CopyErrorAction copyError = new CopyErrorAction();
            copyError.setSelectionSource(view.asSelectionSource());
            list.add(copyError);
        }

        view.installContextMenu(list);
        return view;
    }

    private JPanel createButtons(LayeredKongaDialog dialog) {
        // The close button comes from the dialog itself so that setCloseButtonAsDefault can make
        // it the default button.
        JButton closeButton = dialog.createCloseButton();

        return Horizontal.box()
                .withEmptyBorder(10, 0, 10, 0)
                .addAllWithSpace(10, copyAction, openAction)
                .glue()
                .add(closeButton)
                .nonOpaque()
                .container();
    }
}
