/*
 * Shows a read-only summary of one pack's descriptor in a dialog with only an OK button. The pack
 * object is built on the calling thread, while building and showing the Swing dialog is queued
 * onto the event dispatch thread. The dialog body stacks a one-row pack table over a comment
 * viewer that takes the remaining space.
 */
package org.alrania.integration.client.ui.jitterpack;

import java.awt.EventQueue;
import java.io.File;
import java.util.Collections;

import javax.swing.JComponent;
import javax.swing.JFrame;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.project.jitterpack.JitterPack;
import org.alrania.integration.client.project.jitterpack.JitterPackDescriptor;
import org.alrania.integration.client.ui.jitterpack.table.JitterPackTable;
import org.alrania.ui.Size;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.text.KongaTextArea;

public final class DescriptorDialog {
    private final ApplicationWindow window;
    private final JitterPack jp;

    private DescriptorDialog(
            ApplicationWindow window, File file, JitterPackDescriptor descriptor) {

        this.window = window;
        jp = new JitterPack(file, descriptor);
    }

    public static void show(
            ApplicationWindow window,
            final File file,
            final JitterPackDescriptor descriptor) {

        final DescriptorDialog dialog =
                new DescriptorDialog(window, file, descriptor);

        // Component creation is deferred to the event thread so show can be called from any
        // thread.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                dialog.createDialog().setVisible(true);
            }
        });
    }

    private KongaDialog createDialog() {
        return createDialog(window.getFrame(), getDescriptorUi());
    }

    private OneColumnPanel getDescriptorUi() {
        return new OneColumnPanel()
                .nonOpaque()
                .withInsets(5, 5, 10, 5)
                .add(getTableUi(jp))
                .fillOut(getCommentUi(jp));
    }

    private JComponent getTableUi(JitterPack pack) {
        // The table gets a single-element list, so it holds exactly one row. It is sized to two
        // visible rows, and selections are turned off because it only displays.
        JitterPackTable table = new JitterPackTable(
                Collections.singletonList(pack), true);

        table.setNumberOfVisibleRows(2);
        table.disableSelections();

        return InvisiblePanel.of(table);
    }

    private UiProvider getCommentUi(JitterPack pack) {
        // The descriptor comment appears in a viewer area of eight rows by forty columns, and
        // fillOut lets it take the space the table leaves.
        KongaTextArea area = KongaTextArea.viewer(
                pack.getDescriptor().getComment(), Size.rows(8), Size.columns(40));

        area.setLabel(Strings.get("DescriptorDialog.Comment"));

        return area.asUiProvider();
    }

    private KongaDialog createDialog(JFrame frame, OneColumnPanel panel) {
        final String title = Strings.getJitterPackString("DescriptorDialog.Title");
        KongaDialog dialog = new KongaDialog(frame, title, true);

        createContentPane(dialog, panel);
        dialog.manageLocation();
        return dialog;
    }

    private void createContentPane(KongaDialog dialog, OneColumnPanel panel) {
        dialog.standardLayout(panel, KongaDialog.OK_ONLY);
        dialog.setOkButtonAsDefault();
    }
}
