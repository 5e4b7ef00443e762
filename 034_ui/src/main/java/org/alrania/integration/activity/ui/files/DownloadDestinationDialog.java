/*
 * Asks the user where to save a downloaded operation file. getDestination passes an Impl to
 * UiThreadSupplier.call and returns its result. Impl builds a save-mode file selector seeded with
 * the last used folder and the file's own name, shows it in a dialog, and returns the chosen file,
 * or null when the dialog was not confirmed. After a choice, the file's parent folder is stored
 * under the Destination preference, so the next dialog starts there.
 */
package org.alrania.integration.activity.ui.files;

import com.google.common.base.Supplier;

import java.awt.Dimension;
import java.io.File;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.widget.FolderSelectorPanelBuilder;
import org.alrania.integration.activity.client.files.DownloadDestinationProvider;
import org.alrania.integration.common.server.file.OperationFile;
import org.alrania.system.SystemUtils;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.file.FileSelectorPanel;
import org.alrania.util.preference.KongaPreferences;

public final class DownloadDestinationDialog implements DownloadDestinationProvider {

    @Override
    public File getDestination(OperationFile opFile) {
        return UiThreadSupplier.call(new Impl(opFile));
    }

    private class Impl implements Supplier<File> {

        private final OperationFile opFile;
        private FileSelectorPanel fileSelector;

        private final KongaPreferences prefs =
            KongaPreferences.getPreferences(DownloadDestinationDialog.class);

        public Impl(OperationFile opFile) {
            this.opFile = opFile;
        }

        @Override
        public File get() {
            // The selector must exist before openDialog, because createDialog places this field
            // into the dialog.
            fileSelector = createFileSelector();

            if (!openDialog())
                return null;

            File destination = fileSelector.getSelectedFile();
            // Only a non-null choice updates the saved folder; for /tmp/out.csv the stored folder
            // is /tmp.
            if (destination != null)
                prefs.putFile("Destination", destination.getParentFile());

            return destination;
        }

        private FileSelectorPanel createFileSelector() {
            FolderSelectorPanelBuilder builder = new FolderSelectorPanelBuilder();

            builder.setMode(FileSelectorPanel.Mode.SAVE);
            // Falls back to the user's home folder when no Destination preference has been saved
            // yet.
            builder.setDefaultFolder(prefs.getFile("Destination",
                        SystemUtils.USER_HOME));

            builder.setDefaultFileName(opFile.asLocalFile().getName());
            builder.setTitle("Download File To:");

            return builder.buildPanel(ApplicationUi.getAppWin());
        }

        private boolean openDialog() {
            KongaDialog dialog = createDialog();
            return dialog.wasOkPressed();
        }

        private KongaDialog createDialog() {
            BorderLayoutBuilder mainPanelBuilder = new BorderLayoutBuilder();
            mainPanelBuilder.north(fileSelector);

            KongaDialog dialog = new KongaDialog(ApplicationUi.getAppWinFrame(),
                    "Download File", true);
            dialog.setFixedButtonSize(false);
            dialog.standardLayout(mainPanelBuilder, KongaDialog.CONTINUE_CANCEL);
            dialog.getContinueButton().setText("Download File");
            dialog.setContinueButtonAsDefault();
            dialog.manageLocation(DownloadDestinationDialog.class);
            dialog.setMinimumSize(new Dimension(500, 100));

            // setLocationRelativeTo(null) centres the dialog on the screen, after manageLocation
            // has been applied.
            dialog.setLocationRelativeTo(null);
            dialog.setVisible(true);

            return dialog;
        }
    }
}
