/*
 * Replaces a dialog's content pane with a 400 by 300 panel and expects pack to give the dialog's
 * layered pane exactly that size.
 */
package org.alrania.ui.dialog;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;

import javax.swing.JPanel;

import org.junit.Test;

public class LayeredKongaDialogTest {

    @Test
    public void packFitsAReplacedContentPane() {
        LayeredKongaDialog dialog = new LayeredKongaDialog("Summary");
        try {
            JPanel content = new JPanel();
            content.setPreferredSize(new Dimension(400, 300));
            dialog.setContentPane(content);
            dialog.pack();
            assertEquals(new Dimension(400, 300), dialog.getKongaLayeredPane().getSize());
        } finally {
            // Frees the window's native resources even when the assertion fails.
            dialog.dispose();
        }
    }
}
