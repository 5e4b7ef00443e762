/*
 * Builds the screen shown after a download finishes: an info label with the absolute path of the
 * downloaded file, plus, on Windows, a button that opens the file's parent folder.
 */
package org.alrania.application.ui.update;

import java.io.File;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.lang.SystemUtils;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.application.ui.window.action.OpenLocalFolderAction;
import org.alrania.ui.Empty;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.widget.panel.InvisiblePanel;

final class DownloadCompleteUi {

    private final File downloadedFile;


    public DownloadCompleteUi(File downloadedFile) {
        this.downloadedFile = downloadedFile;
    }

    public JComponent layout() {
        JComponent messageLabel = createMessageLabel();
        JComponent view;
        // SystemUtils.IS_OS_WINDOWS is based on the running JVM's os.name property; on other
        // systems the label alone is the whole view.
        if (SystemUtils.IS_OS_WINDOWS) {
            JPanel buttonPanel = InvisiblePanel.of(new ShowInFolderAction());
            buttonPanel.setBorder(Empty.border(8, 8, 0, 0));
            view = new OneColumnPanel()
                .stretchHorizontally()
                .of(messageLabel, buttonPanel)
                .nonOpaque()
                .container();
        } else {
            view = messageLabel;
        }
        // Applied to whichever component became the view, so both layouts get the same outer
        // margin.
        view.setBorder(Empty.border(8));
        return view;
    }

    private JLabel createMessageLabel() {
        String messageText = "The update was downloaded to: " + downloadedFile.getAbsolutePath();
        JLabel label = TextStyles.AdminHint.makeLabel(messageText);
        label.setIcon(CommonIcons.INFO_24);
        return label;
    }


    private class ShowInFolderAction extends OpenLocalFolderAction {

        public ShowInFolderAction() {
            super("update.show_in_folder", "Show in folder", null);
        }

        @Override
        protected File getFolderToOpen() {
            // Opens the folder that holds the file, not the file itself.
            return downloadedFile.getParentFile();
        }
    }
}
