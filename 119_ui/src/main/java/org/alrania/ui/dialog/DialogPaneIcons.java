/*
 * Wraps the four standard option-pane icon keys of UIManager in constants, so callers can fetch an
 * icon, or place it beside a dialog's content, without spelling the keys.
 */
package org.alrania.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * The icons of the look and feel's option panes (question, warning, error, information), for
 * dialogs that show them beside their own content.
 */
public final class DialogPaneIcons {

    public static final DialogIcon QUESTION = new DialogIcon("OptionPane.questionIcon");
    public static final DialogIcon WARNING = new DialogIcon("OptionPane.warningIcon");
    public static final DialogIcon ERROR = new DialogIcon("OptionPane.errorIcon");
    public static final DialogIcon INFORMATION = new DialogIcon("OptionPane.informationIcon");

    private DialogPaneIcons() {
    }

    public static final class DialogIcon {

        private final String key;

        private DialogIcon(String key) {
            this.key = key;
        }

        public Icon getIcon() {
            // Looked up on every call rather than stored, so the icon follows a change of look and
            // feel; it is null when the look and feel defines none.
            return UIManager.getIcon(key);
        }

        /**
         * Adds the icon at the top of the west side of a container laid out with a BorderLayout.
         */
        public void doStandardDecoration(Container container, Border border) {
            JLabel label = new JLabel(getIcon());
            // TOP keeps the icon level with the first line of the content instead of centred
            // beside a tall panel; the given border sets its spacing.
            label.setVerticalAlignment(SwingConstants.TOP);
            label.setBorder(border);
            container.add(label, BorderLayout.WEST);
        }
    }
}
