/*
 * Wraps a text field and an arrow button into one widget whose text is auto-completed from a
 * string history. The constructor builds a completion context over the history, hands it to a
 * drop-down auto-completer, and installs that completer on the field. The button's action asks the
 * same completer to show its drop-down. decorate puts the field at index 0 and the button at index
 * 1 of a panel, and the private layout relies on that order when it sizes them.
 */
package org.alrania.ui.widget.text;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.text.contentassist.DropDownAutoCompleter;
import org.alrania.ui.text.contentassist.StringValueHistory;
import org.alrania.ui.text.contentassist.StringValueHistoryCompletionContext;
import org.alrania.ui.widget.list.ListFactory;

/**
 * A text field with a list of recent values. The recent values can be selected
 * from a drop-down list, and are offered as auto-complete values as the user types.
 */
public class TextFieldWithHistory implements UiProvider {

    private final JTextField field;

    private final JButton button;

    private final StringValueHistoryCompletionContext context;

    private final DropDownAutoCompleter autoCompleter;

    /**
     * Uses a default field. The two-argument constructor does the null checks and the wiring.
     */
    public TextFieldWithHistory(StringValueHistory history) {
        this(new KongaTextField(), history);
    }

    public TextFieldWithHistory(JTextField field, StringValueHistory history) {
        if (field == null) {
            throw new NullPointerException("field cannot be null");
        }
        if (history == null) {
            throw new NullPointerException("history cannot be null");
        }

        this.field = field;
        // The inner action reads autoCompleter only when clicked, so it can be created before the
        // completer is assigned below.
        this.button = new JButton(new ShowMatchingHistoryAction());
        this.context = new StringValueHistoryCompletionContext(history);
        this.autoCompleter = new DropDownAutoCompleter(context);

        // Binds the completer to this field. From here on, setText must switch it off around
        // programmatic edits.
        autoCompleter.install(field);
    }

    /**
     * Passes straight through to the completion context built over the history in the constructor.
     */
    public void refresh() {
        context.refresh();
    }

    public void setListFactory(ListFactory factory) {
        autoCompleter.setListFactory(factory);
    }
    
    public void setMaxWidth(int maxWidth) {
        autoCompleter.setMaxWidth(maxWidth);
    }
    
    /**
     * Each call makes a new panel and adds the same field and button to it. A Swing component has
     * one parent, so adding them moves them out of any earlier panel. The add order matters
     * because Layout reads the field as component 0 and the button as component 1.
     */
    public void decorate(UiCanvas canvas) {
        JPanel panel = new JPanel(new Layout());
        panel.add(field);
        panel.add(button);

        canvas.display(panel);
    }

    public void requestFocus() {
        field.requestFocusInWindow();
    }

    public void setText(String text) {
        autoCompleter.setEnabled(false);
        try {
            /*
             * The auto-completer is disabled while the text is set programmatically,
             * so that the change does not pop up the drop-down list.
             */
            field.setText(text);
        }
        finally {
            // Re-enabled in finally, so an exception from setText cannot leave completion switched
            // off.
            autoCompleter.setEnabled(true);
        }
    }

    public String getText() {
        return field.getText();
    }

    // =============================

    /*
     * Popup the list of recent values.
     */
    private class ShowMatchingHistoryAction extends AbstractAction {

        public ShowMatchingHistoryAction() {
            // The empty name and the arrow icon mean the button shows only the arrow. Layout sizes
            // the button from this icon.
            super("", UiResourceBundle.getOptionButtonArrow16());
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            autoCompleter.displayValueDropDown();
        }
    }

    // =============================

    private static class Layout implements LayoutManager {

        /**
         * Pixels between the field's right edge and the button.
         */
        private static final int ICON_GAP = 1;

        /**
         * Gives the button exactly the icon's width and lets the field take the rest of the width
         * after the gap. Both get the height of the taller of the icon and the field's preferred
         * height. Example: a 200 px wide panel with zero insets and a 16 px icon gives a 183 px
         * field at x 0 and the button at x 184.
         */
        public void layoutContainer(Container parent) {
            // Holds the AWT tree lock, as layout managers do, so the child list cannot change
            // while it is read.
            synchronized (parent.getTreeLock()) {
                JTextField textField = (JTextField) parent.getComponent(0);
                JButton button = (JButton) parent.getComponent(1);

                Insets insets = parent.getInsets();

                Icon icon = button.getIcon();
                int iconWidth = icon.getIconWidth();
                int iconHeight = icon.getIconHeight();

                int totalWidth = parent.getWidth() - (insets.left + insets.right);

                int x = insets.left;
                int y = insets.top;
                int textWidth = totalWidth - iconWidth - ICON_GAP;
                int textHeight = Math.max(iconHeight, textField.getPreferredSize().height);
                textField.setBounds(x, y, textWidth, textHeight);
                button.setBounds(x + textWidth + ICON_GAP, y, iconWidth, textHeight);
            }
        }

        /**
         * Width is the field's minimum width plus the gap, the icon width and the horizontal
         * insets. Height is the taller of icon and field plus the vertical insets.
         */
        public Dimension minimumLayoutSize(Container parent) {
            synchronized (parent.getTreeLock()) {
                Dimension iconSize = getIconSize(parent);
                Dimension textFieldSize = ((JComponent) parent.getComponent(0)).getMinimumSize();

                Insets insets = parent.getInsets();

                int width = textFieldSize.width + ICON_GAP + iconSize.width + insets.left + insets.right;
                int height = Math.max(iconSize.height, textFieldSize.height) + insets.top + insets.bottom;

                return new Dimension(width, height);
            }
        }

        /**
         * Same sum as minimumLayoutSize but from the field's preferred size. For example, a 150x20
         * field with a 16x16 icon and no insets gives 167x20.
         */
        public Dimension preferredLayoutSize(Container parent) {
            synchronized (parent.getTreeLock()) {
                Dimension iconSize = getIconSize(parent);
                Dimension textFieldSize = ((JComponent) parent.getComponent(0)).getPreferredSize();

                Insets insets = parent.getInsets();

                int width = textFieldSize.width + ICON_GAP + iconSize.width + insets.left + insets.right;
                int height = Math.max(iconSize.height, textFieldSize.height) + insets.top + insets.bottom;

                return new Dimension(width, height);
            }
        }

        /**
         * No-ops because the children are found by index in the parent, not registered by name.
         */
        public void addLayoutComponent(String name, Component comp) {}

        public void removeLayoutComponent(Component comp) {}

        /**
         * Returns 0x0 when the button has no icon, so the size methods still produce a value.
         */
        private Dimension getIconSize(Container parent) {
            JButton button = (JButton) parent.getComponent(1);
            Icon icon = button.getIcon();
            int width = (icon != null) ? icon.getIconWidth() : 0;
            int height = (icon != null) ? icon.getIconHeight() : 0;
            return new Dimension(width, height);
        }

    } // End Layout
}
