/*
 * Shows an optional faded hint text in the center and an optional icon on the east side of a text
 * component, by adding labels inside the component through a border-layout builder. Setting or
 * clearing either part rebuilds the children only when a label is created or dropped. rebuild
 * re-adds whichever labels exist and leaves the text out while the component owns focus. A focus
 * listener reruns rebuild on every focus change while a text label exists, so the hint disappears
 * on focus and comes back on blur.
 */
package org.alrania.ui.widget.text;

import com.google.common.base.Preconditions;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang.StringUtils;
import org.alrania.ui.Empty;
import org.alrania.ui.layout.BorderLayoutBuilder;

/*
 * Overlays a faded text and an icon on a text component. The text is hidden
 * while the component has focus.
 */
public final class TextOverlay {

    private final JTextComponent tc;

    private BorderLayoutBuilder layout;

    private JLabel textLabel;

    private JLabel iconLabel;

    // =============================

    public TextOverlay(JTextComponent tc) {
        Preconditions.checkNotNull(tc, "tc");

        this.tc = tc;
        tc.addFocusListener(new TextAppearanceHandler());

        // Built once from the component. rebuild uses it each time to place the labels.
        this.layout = BorderLayoutBuilder.from(tc);
    }

    /**
     * Null or empty text removes the hint label. Any other text creates the label or updates it.
     */
    public void setText(String text) {
        if (StringUtils.isEmpty(text)) {
            removeText();
        }
        else {
            showText(text);
        }
    }

    // =============================

    private void removeText() {
        if (textLabel != null) {
            textLabel = null;
            rebuild();
        }
    }

    /**
     * Only creating the label changes the children. Updating existing text needs no rebuild,
     * because that label is already placed or is held back by focus.
     */
    private void showText(String text) {
        boolean rebuild = false;

        if (textLabel == null) {
            textLabel = createTextLabel();
            rebuild = true;
        }

        textLabel.setText(text);

        if (rebuild) {
            rebuild();
        }
    }

    private JLabel createTextLabel() {
        JLabel label = createLabel();
        Color foreground = tc.getForeground();
        // Same color as the component's foreground but with alpha 100 out of 255, which makes the
        // hint look faded.
        label.setForeground(new Color(foreground.getRed(), foreground.getGreen(), foreground.getBlue(), 100));
        return label;
    }

    // =============================

    public Icon getIcon() {
        return (iconLabel != null) ? iconLabel.getIcon() : null;
    }

    public void setIcon(Icon icon) {
        if (icon == null) {
            removeIcon();
        }
        else {
            showIcon(icon);
        }
    }

    private void removeIcon() {
        if (iconLabel != null) {
            iconLabel = null;
            rebuild();
        }
    }

    private void showIcon(Icon icon) {
        boolean rebuild = false;

        if (iconLabel == null) {
            iconLabel = createLabel();
            rebuild = true;
        }

        iconLabel.setIcon(icon);

        if (rebuild) {
            rebuild();
        }
    }

    private JLabel createLabel() {
        JLabel label = new JLabel();
        // An empty border equal to the component's insets lines the label content up with where
        // the component draws its own text.
        label.setBorder(Empty.border(tc.getInsets()));
        return label;
    }

    // =============================

    private void rebuild() {
        // Drops every child of the component, then re-adds only the current labels.
        tc.removeAll();

        if (iconLabel != null) {
            layout.east(iconLabel);
        }

        // The hint is left out while the component has focus.
        if (textLabel != null && !tc.isFocusOwner()) {
            layout.center(textLabel);
        }

        // revalidate lays out the new children, and repaint redraws them.
        tc.revalidate();
        tc.repaint();
    }

    // =============================

    private class TextAppearanceHandler implements FocusListener {

        @Override
        public void focusGained(FocusEvent e) {
            rebuildIfNeeded();
        }

        /**
         * Skipped without a text label, because the icon's placement does not depend on focus.
         */
        private void rebuildIfNeeded() {
            if (textLabel != null) {
                rebuild();
            }
        }

        @Override
        public void focusLost(FocusEvent e) {
            if (textLabel != null) {
                rebuild();
            }
        }

    } // End TextAppearanceHandler
    
}
