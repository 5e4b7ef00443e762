/*
 * Wraps a panel with a FlowLayout, whose alignment and gaps are fixed by the static factory used,
 * and lets callers append components or providers in order. The default factories use 5 pixel gaps
 * in both directions, while invisible() is a leading flow with no gaps. Appearance setters act
 * directly on the panel and return this so calls can be chained.
 */
package org.alrania.ui.layout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.border.Border;

import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.canvas.ContainerCanvas;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.panel.KongaPanel;

public final class Flow implements UiProvider {

    private final KongaPanel panel;


    /**
     * Private so that every instance comes from a factory that names its alignment.
     */
    private Flow(int align, int hgap, int vgap) {
        panel = new KongaPanel(new FlowLayout(align, hgap, vgap));
    }

    /**
     * With zero gaps, the panel adds no spacing of its own around its children.
     */
    public static Flow invisible() {
        return leading(0, 0);
    }

    public static Flow leading() {
        return leading(5, 5);
    }

    public static Flow leading(int hgap, int vgap) {
        return new Flow(FlowLayout.LEADING, hgap, vgap);
    }

    public static Flow center() {
        return center(5, 5);
    }

    public static Flow center(int hgap, int vgap) {
        return new Flow(FlowLayout.CENTER, hgap, vgap);
    }

    public static Flow trailing() {
        return trailing(5, 5);
    }

    public static Flow trailing(int hgap, int vgap) {
        return new Flow(FlowLayout.TRAILING, hgap, vgap);
    }


    public Flow add(Component component) {
        panel.add(component);
        return this;
    }


    public Flow add(UiProvider provider) {
        ContainerCanvas.decorate(provider, panel);
        return this;
    }

    public Flow add(Component... components) {
        for (Component component : components) {
            panel.add(component);
        }
        return this;
    }

    public Flow add(UiProvider... providers) {
        for (UiProvider provider : providers) {
            ContainerCanvas.decorate(provider, panel);
        }
        return this;
    }

    public Flow add(Iterable<? extends Component> components) {
        for (Component component : components) {
            panel.add(component);
        }
        return this;
    }

    /**
     * The strut adds to FlowLayout's own horizontal gap on each side, so in leading() a strut(10)
     * leaves 5 + 10 + 5 = 20 pixels between its neighbours.
     */
    public Flow strut(int size) {
        return add(Box.createHorizontalStrut(size));
    }

    public Flow glue() {
        return add(Box.createHorizontalGlue());
    }


    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(panel);
    }

    /**
     * Adds the panel itself to the parent with the given constraints, bypassing any UiCanvas.
     */
    public void addToParent(Container parent, Object constraints) {
        parent.add(panel, constraints);
    }


    public KongaPanel container() {
        return panel;
    }

    public Flow setBackground(Color background) {
        panel.setBackground(background);
        return this;
    }


    public Flow useEmptyBorder(int top, int left, int bottom, int right) {
        return setBorder(Empty.border(top, left, bottom, right));
    }

    public Flow setBorder(Border border) {
        panel.setBorder(border);
        return this;
    }

    public Flow setOpaque(boolean opaque) {
        panel.setOpaque(opaque);
        return this;
    }

    public Flow setOpaqueRecursively(boolean opaque) {
        UiUtils.setOpaqueRecursivelySkipDefaults(panel, opaque);
        return this;
    }


    @Override
    public void requestFocus() {
        panel.requestFocus();
    }


}
