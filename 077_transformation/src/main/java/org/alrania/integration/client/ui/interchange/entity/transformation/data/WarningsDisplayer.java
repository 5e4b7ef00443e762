/*
 * Shows a warnings text in a dialog over the application frame. The dialog holds a read-only text
 * area of 10 rows by 70 columns with the look-and-feel's warning icon to its left. display can be
 * called from any thread, because building and showing the dialog happen in a later event-queue
 * task.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.data;

import java.awt.EventQueue;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.ui.Size;
import org.alrania.ui.dialog.UiProviderDialogDisplayer;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.widget.text.KongaTextArea;

/**
 * Displays warnings in a dialog box.
 */
final class WarningsDisplayer {

    public static void display(final String warnings, final String title) {
        EventQueue.invokeLater(new Runnable() {
            @Override public void run() {
                BorderLayoutBuilder b = createLayout(warnings);
                UiProviderDialogDisplayer.display(ApplicationUi.getAppWinFrame(), b, title);
            }
        });
    }

    private static BorderLayoutBuilder createLayout(String warnings) {
        KongaTextArea warningsArea = KongaTextArea.viewer(warnings, Size.rows(10), Size.columns(70));

        BorderLayoutBuilder b = new BorderLayoutBuilder(10, 0);
        JLabel iconLabel = new JLabel(UIManager.getIcon("OptionPane.warningIcon"));
        // Top alignment keeps the icon beside the first lines instead of centred on the tall text
        // area.
        iconLabel.setVerticalAlignment(SwingConstants.TOP);
        b.west(iconLabel)
            .center(warningsArea);
        return b;
    }

    /**
     * Only static use; no instances.
     */
    private WarningsDisplayer() {}
}
