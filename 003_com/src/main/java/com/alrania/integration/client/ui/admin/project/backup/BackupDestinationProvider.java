/*
 * Asks the user where to save a downloaded backup, through a dialog with a file name field and a
 * folder chooser. getDestination builds the dialog, shows it, and returns the chosen file if OK
 * was pressed, or null otherwise. The OK button is guarded by the same check that getDestination
 * uses, so pressing OK with invalid input shows an error instead of closing the dialog.
 */
package com.alrania.integration.client.ui.admin.project.backup;

import java.io.File;

import javax.swing.JLabel;

import org.apache.commons.lang.SystemUtils;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.undo.UndoRedoControllers;
import org.alrania.application.ui.widget.FolderSelectorPanelBuilder;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.integration.client.project.jitterpack.JitterPackConstants;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiProviderAdapter;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.file.FileSelectorPanel;
import org.alrania.ui.widget.text.KongaTextField;
import org.alrania.util.file.WindowsFileNameValidator;
import org.alrania.util.name.IllegalNameException;
import org.alrania.util.preference.PreferencesKey;

public final class BackupDestinationProvider {

    private final IntegrationProject project;

    public BackupDestinationProvider(IntegrationProject project) {
        this.project = project;
    }

    public File getDestination() {
        InputUi ui = new InputUi(project);
        KongaDialog dialog = createDialog(ui);
        dialog.setVisible(true);

        // The result is read right after setVisible returns, which relies on the dialog blocking
        // until it is closed; a cancelled or closed dialog gives null.
        return dialog.wasOkPressed()
                ? ui.getDestination()
                : null;
    }

    private KongaDialog createDialog(final InputUi ui) {
        WizardStyleDialog dialog = new WizardStyleDialog(UiUtils.getActiveWindow(), "Download Backup", ui) {
            @Override
            protected void onOk() {
                // Keeps the dialog open and reports an error when the name fails validation or no
                // folder is chosen.
                if (ui.getDestination() != null) {
                    super.onOk();
                } else {
                    Alert.error("Invalid input.", "Invalid Input");
                }
            }
        };

        dialog.setOkButtonAsDefault();
        dialog.enableUndoRedoForTextComponents(UndoRedoControllers.textFactory());
        dialog.manageLocation(BackupDestinationProvider.class);

        return dialog;
    }

    private static class InputUi implements UiProvider {

        private final KongaTextField nameField;
        private final FileSelectorPanel folderSelector;

        public InputUi(IntegrationProject project) {
            // The name field starts with a name suggested for the project and selects all its text
            // on focus, so typing replaces it.
            this.nameField = new KongaTextField(JitterPackConstants.getSuggestedJitterpakName(project));
            this.nameField.setSelectAllWhenFocused(true);

            this.folderSelector = createFolderSelector();
        }

        public File getDestination() {
            // Trims surrounding spaces, checks the name against Windows file name rules and
            // requires a folder. For example, "  nightly " in folder /tmp/b gives /tmp/b/nightly,
            // while an invalid name or a missing folder gives null.
            String name = nameField.getText().trim();
            File selectedFile = folderSelector.getSelectedFile();

            return isNameValid(name) && selectedFile != null
                    ? new File(selectedFile, name)
                    : null;
        }

        public void decorate(UiCanvas canvas) {
            TwoColumnPanel form = TwoColumnPanel.forFormEntry(10, 10);
            form.addRow(
                    new JLabel("Save as Jitterpak:"),
                    nameField);
            form.addRow(
                    UiProviderAdapter.label("In folder:"),
                    folderSelector);
            form.decorate(canvas);

            Vertical.Anchor.north(form).decorate(canvas);
        }

        public void requestFocus() {
            nameField.requestFocusInWindow();
        }

        private FileSelectorPanel createFolderSelector() {
            FolderSelectorPanelBuilder builder = new FolderSelectorPanelBuilder();
            // The preference key is tied to this class, and the folder defaults to the user.dir
            // system property, which is the process's working directory.
            builder.setPreferenceKey(new PreferencesKey(BackupDestinationProvider.class, "Destination"));
            builder.setDefaultFolder(new File(SystemUtils.USER_DIR));
            return builder.buildPanel(null);
        }

        /**
         * Any IllegalNameException from the validator counts as invalid; no other exception is
         * caught here.
         */
        private boolean isNameValid(String s) {
            try {
                new WindowsFileNameValidator().validate(s);
                return true;
            } catch (IllegalNameException e) {
                return false;
            }
        }

    }

}
