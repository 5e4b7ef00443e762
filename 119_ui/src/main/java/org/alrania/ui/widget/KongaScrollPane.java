/*
 * A scroll pane that is also a KongaWidget: it wraps itself in a UiProviderAdapter and ignores
 * painters. When built around a component, or around a UiProvider that places its component into
 * the viewport, it raises both scroll bars' unit increment to 10 pixels unless that object is
 * Scrollable. makeInconspicuous clears the viewport's opacity and the borders, and returns the
 * pane for chaining.
 */
package org.alrania.ui.widget;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.Scrollable;

import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiProviderAdapter;

/**
 * A {@link JScrollPane} that is also a {@link KongaWidget}. Views that are not
 * {@link Scrollable} get a larger scroll unit increment.
 */
public class KongaScrollPane extends JScrollPane implements KongaWidget {

    /**
     * This and the policy-only constructor leave the unit increments at their defaults.
     */
    public KongaScrollPane() {
        // Leave empty.
    }

    public KongaScrollPane(Component component, int vsbPolicy, int hsbPolicy) {
        super(component, vsbPolicy, hsbPolicy);
        customize(component);
    }

    public KongaScrollPane(Component component) {
        super(component);
        customize(component);
    }

    public KongaScrollPane(UiProvider component) {
        UiProvider uiProvider = component;
        // The provider gets a canvas whose display call puts the given component into the viewport
        // as the view.
        uiProvider.decorate(new UiCanvas() {
            @Override
            public void display(Component component) {
                getViewport().setView(component);
            }
        });
        // The Scrollable check is made on the provider object, not on the component it displays.
        customize(uiProvider);
    }

    public KongaScrollPane(int vsbPolicy, int hsbPolicy) {
        super(vsbPolicy, hsbPolicy);
    }

    @Override
    public UiProvider asUiProvider() {
        return new UiProviderAdapter(this);
    }

    @Override
    public void setPainter(ComponentPainter painter) {
    }

    private void customize(Object component) {
        // Scrollable views set their own increments; any other view gets 10 pixels per step on
        // both bars.
        if (!(component instanceof Scrollable)) {
            getHorizontalScrollBar().setUnitIncrement(10);
            getVerticalScrollBar().setUnitIncrement(10);
        }
    }

    /**
     * Renders the ScrollPane and its content area as transparent/inconspicuous
     * as possible.
     */
    public KongaScrollPane makeInconspicuous() {
        this.getViewport().setOpaque(false);
        this.setBorder(Empty.border());
        this.setViewportBorder(Empty.border());
        return this;
    }
}
