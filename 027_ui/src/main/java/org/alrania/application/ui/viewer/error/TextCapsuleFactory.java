/*
 * Wraps a text component in a horizontal row: an icon on the left, a 5-pixel gap, then the text
 * either inside a scroll pane or placed bare and transparent.
 */
package org.alrania.application.ui.viewer.error;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

final class TextCapsuleFactory
{
    private TextCapsuleFactory()
    {
        throw new UnsupportedOperationException();
    }

    static JComponent encapsulate(JTextComponent textComponent, Icon icon, boolean scrollBars)
    {
        JLabel iconLabel = new JLabel(icon);
        Box iconPanel = Box.createVerticalBox();
        iconPanel.add(iconLabel);
        // Glue below the label keeps the icon at the top when the text is taller than the icon.
        iconPanel.add(Box.createVerticalGlue());

        Box box = Box.createHorizontalBox();
        box.add(iconPanel);
        box.add(Box.createHorizontalStrut(5));
        if (scrollBars)
        {
            box.add(new JScrollPane(textComponent));
        }
        else
        {
            // Without a scroll pane the text sits directly on the row, so it is made non-opaque to
            // let the row's background show through.
            textComponent.setOpaque(false);
            box.add(textComponent);
        }
        return box;
    }
}
