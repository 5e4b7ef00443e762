/*
 * Extends JPanel with two optional drawing hooks. A ComponentPainter can replace or wrap the
 * background painting and adjust the preferred size. An alpha level blends the whole panel,
 * children included, with whatever is behind it. Any constructor may take a null painter, in which
 * case the panel paints and sizes itself as a plain JPanel.
 */
package org.alrania.ui.widget.panel;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

import javax.swing.JPanel;

import org.alrania.ui.widget.ComponentPainter;
import org.alrania.ui.widget.CustomPaintable;

/**
 * A JPanel with additional features.
 */
public class KongaPanel extends JPanel implements CustomPaintable {
    private ComponentPainter painter;
    private float alpha = 1.0f;

    public KongaPanel() {
        this((ComponentPainter)null);
    }

    public KongaPanel(ComponentPainter painter) {
        setPainter(painter);
    }

    public KongaPanel(LayoutManager layout) {
        this(layout, (ComponentPainter)null);
    }

    public KongaPanel(LayoutManager layout, ComponentPainter painter) {
        super(layout);
        setPainter(painter);
    }

    public KongaPanel(boolean isDoubleBuffered, ComponentPainter painter) {
        super(isDoubleBuffered);
        setPainter(painter);
    }

    public KongaPanel(LayoutManager layout, boolean isDoubleBuffered, ComponentPainter painter) {
        super(layout, isDoubleBuffered);
        setPainter(painter);
    }

    @Override
    public void setPainter(ComponentPainter painter) {
        this.painter = painter;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension preferredSize = super.getPreferredSize();
        // The painter receives the layout's preferred size and may return a different one.
        return painter != null ? painter.getPreferredSize(preferredSize) : preferredSize;
    }

    public void setAlpha(float alpha) {
        // Values below 1 take effect in paint through AlphaComposite, which accepts only 0 to 1; a
        // value of 1 or above paints fully opaque.
        this.alpha = alpha;
        repaint();
    }

    @Override
    public void paint(Graphics g) {
        if (alpha < 1.0f) {
            Graphics2D g2 = (Graphics2D)g;
            Composite old = g2.getComposite();
            // SRC_OVER with this factor scales every pixel that super.paint draws, borders and
            // children included; alpha 0.5 draws all of them at half strength. This step assumes g
            // is a Graphics2D.
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
            super.paint(g);

            // Restore old blending composite
            g2.setComposite(old); 
        }
        else {
            super.paint(g);
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        // no painter
        if (painter == null) {
            super.paintComponent(g);
        }
        else {
            applyPainter((Graphics2D)g);
        }
    }

    private void applyPainter(Graphics2D g) {
        assert painter != null;
        // A true result from preRendering means the painter drew everything itself, so both the
        // default background painting and postRendering are skipped.
        if (!painter.preRendering(this, g)) {
            super.paintComponent(g);
            painter.postRendering(this, g);
        }
    }
}
