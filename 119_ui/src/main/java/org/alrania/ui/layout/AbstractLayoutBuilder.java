/*
 * Shared conversion rules for layout builders: subclasses turn each added object into a component
 * through the for methods, and the settings here decide how. While auto-wrapping is on, Scrollable
 * components other than text fields are wrapped in a scroll pane. Check boxes go in an invisible
 * panel, actions become buttons with an optional icon size and text style, and forObject rejects
 * other types. container() supplies the built component that invisible, inScroll and repaint act
 * on.
 */
package org.alrania.ui.layout;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.Scrollable;

import org.alrania.ui.style.TextStyle;
import org.alrania.ui.widget.KongaScrollPane;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.panel.InvisiblePanel;

public abstract class AbstractLayoutBuilder {

    private boolean automaticallyWrapScrollables = true;
    private boolean useSmallSizedIconsForActions;
    private boolean useMediumSizedIconsForActions;
    private TextStyle buttonStyle;

    /**
     * Example: a JTable, which is Scrollable, comes back inside a new JScrollPane. A JTextField,
     * also Scrollable through JTextComponent, is returned as it is.
     */
    protected Component forComponent(Component it) {
        if (isSubjectForScroll(it) && isAutomaticallyWrappingScrollables()) {
            return new JScrollPane(it);
        } else if (it instanceof JCheckBox) {
            return InvisiblePanel.of(it);
        } else {
            return it;
        }
    }

    private static boolean isSubjectForScroll(Component it) {
        return it instanceof Scrollable &&
                !(it instanceof JTextField) &&
                !(it instanceof JPasswordField);
    }

    protected JComponent forString(String text) {
        return new JLabel(text);
    }

    protected JComponent forAction(Action action) {
        KongaButton button = new KongaButton(action);
        // Small icons win if both flags are set, though the setters below keep at most one of them
        // true.
        if (useSmallSizedIconsForActions) {
            button.setUseSmallActionIcon(true);
        }
        else if (useMediumSizedIconsForActions) {
			button.setUseMediumActionIcon(true);
		}

        // With no style set, the button keeps its default look.
        if (buttonStyle != null) {
            buttonStyle.makeOver(button);
        }

        return button;
    }

    protected JComponent forIcon(Icon icon) {
        return new JLabel(icon);
    }

    public final boolean isAutomaticallyWrappingScrollables() {
        return automaticallyWrapScrollables;
    }

    /**
     * Affects only components converted after the call, and returns this for chaining.
     */
    public AbstractLayoutBuilder setAutomaticallyWrapScrollables(
            boolean automaticallyWrapScrollables) {
        this.automaticallyWrapScrollables = automaticallyWrapScrollables;
        return this;
    }

    /**
     * Fallback for types a subclass cannot handle. It always throws IllegalArgumentException
     * naming the object's class.
     */
    protected JComponent forObject(Object object) {
        throw new IllegalArgumentException("I do not know how to add an object of type " +
                object.getClass().getName());
    }

    public void setUseSmallSizedIconsForActions(boolean useSmallSizedIconsForActions) {
        this.useSmallSizedIconsForActions = useSmallSizedIconsForActions;
        // Turning one icon size on turns the other off. Turning it off leaves the other as it was.
        if (useSmallSizedIconsForActions) {
			this.useMediumSizedIconsForActions = false;
		}
    }

    public final void setUseMediumSizedIconsForActions(boolean useMediumSizedIconsForActions) {
        this.useMediumSizedIconsForActions = useMediumSizedIconsForActions;
        if (useMediumSizedIconsForActions) {
			this.useSmallSizedIconsForActions = false;
		}
    }

    public final void setButtonStyle(TextStyle buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    public abstract JComponent container();

    public final JPanel invisible() {
        return InvisiblePanel.of(container());
    }

    public final KongaScrollPane inScroll() {
        return new KongaScrollPane(container());
    }

    public final void repaint() {
        container().repaint();
    }
}
