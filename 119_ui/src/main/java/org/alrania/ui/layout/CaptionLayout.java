/*
 * Stacks a caption above a main component by delegating to a BorderLayoutBuilder, which receives
 * the caption as north and the component as center. Every setter forwards to that builder and
 * returns this for chaining.
 */
package org.alrania.ui.layout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.border.Border;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;

public final class CaptionLayout implements UiProvider {

    public static CaptionLayout of(Object caption, Object component) {
        return new CaptionLayout(caption, component);
    }


    private final BorderLayoutBuilder impl;


    public CaptionLayout(Object caption, Object component) {
        impl = new BorderLayoutBuilder(0, 5);
        impl
                .north(caption)
                .center(component);
    }


    public CaptionLayout withGap(int vgap) {
        impl.withVGap(vgap);
        return this;
    }

    public CaptionLayout withBorder(Border border) {
        impl.withBorder(border);
        return this;
    }

    public CaptionLayout withBackground(Color background) {
        impl.withBackground(background);
        return this;
    }

    public CaptionLayout nonOpaque() {
        impl.nonOpaque();
        return this;
    }

    public CaptionLayout deeplyNonOpaque() {
        impl.deeplyNonOpaque();
        return this;
    }

    @Override
    public void decorate(UiCanvas canvas) {
        impl.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        // Assumes the container still uses BorderLayout, or the cast throws; focus goes to the
        // center component, never the caption.
        BorderLayout layout = (BorderLayout) impl.container().getLayout();
        layout.getLayoutComponent(BorderLayout.CENTER).requestFocusInWindow();
    }

    public CaptionLayout addToParent(Container parent, Object constraints) {
        impl.addToParent(parent, constraints);
        return this;
    }

    public JComponent container() {
        return impl.container();
    }


}
