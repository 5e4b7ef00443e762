/*
 * Adapts one AWT component to the UiProvider and Focusable contracts. decorate shows the component
 * on a canvas, first wrapping it in a new scroll pane if it is Scrollable, is not a text or
 * password field, and scrolling is not suppressed. Focus requests and focus listeners go straight
 * to the component.
 */
package org.alrania.ui;

import com.google.common.base.Preconditions;

import java.awt.Component;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.Scrollable;

import org.alrania.ui.util.focus.Focusable;

public class UiProviderAdapter implements UiProvider, Focusable
{
    private final Component component;
    private boolean suppressScroll;

    /**
     * Creates a new UI provider wrapping the provided component.
     *
     * <p>This method is just a convenience for
     * <code>new UiProviderAdapter(component)</code>.
     *
     * @param component the component to be managed by the UI provider
     * @return <code>new UiProviderAdapter(component)</code>
     */
    public static UiProviderAdapter of(Component component)
    {
        return new UiProviderAdapter(component);
    }

    public static UiProviderAdapter label(String text)
    {
        return new UiProviderAdapter(new JLabel(text));
    }

    public UiProviderAdapter(Component component)
    {
        // Guava rejects a null component here with a NullPointerException naming it.
        this.component = Preconditions.checkNotNull(component, "component");
    }

    @Override
    public void decorate(UiCanvas canvas)
    {
        Component component;
        // For example, a JTextArea is Scrollable and gets a scroll pane, while a JTextField stays
        // bare.
        if (isSubjectForScroll(this.component) && !suppressScroll) {
            component = new JScrollPane(this.component);
        } else {
            component = this.component;
        }
        canvas.display(component);
    }

    @Override
    public void requestFocus()
    {
        component.requestFocusInWindow();
    }

    /**
     * Read only inside decorate, so it must be set before decorate is called to take effect.
     */
    public void setSuppressScroll(boolean suppress)
    {
        this.suppressScroll = suppress;
    }

    private static boolean isSubjectForScroll(Component component)
    {
        // Single-line fields implement Scrollable through their text component base, so they are
        // excluded explicitly.
        return
            component instanceof Scrollable &&
            !(component instanceof JTextField) &&
            !(component instanceof JPasswordField);
    }

    /**
     * Returns the component passed into the constructor.
     */
    public Component getAdaptee()
    {
        return component;
    }

    @Override
    public void addFocusListener(FocusListener listener)
    {
        component.addFocusListener(listener);
    }

    @Override
    public void removeFocusListener(FocusListener listener)
    {
        component.removeFocusListener(listener);
    }
}
