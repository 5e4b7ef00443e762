/*
 * Shows a caption with an etched horizontal line on each side of it, drawn through the caption's
 * vertical middle. The three constructors all reduce to one component: a string becomes a JLabel,
 * and a UiProvider is wrapped by InvisiblePanel.of. PanelImpl lays out a fixed indent, then the
 * caption, then glue, all in one row. It then paints the two line segments around wherever the
 * caption ended up, and decorate simply hands that panel to the canvas.
 */
package org.alrania.ui.widget.panel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;

public class CaptionTitlePanel implements UiProvider {
    private final JPanel panel;

    public CaptionTitlePanel(JComponent caption, int indent) {
        panel = new PanelImpl(caption, indent);
    }

    public CaptionTitlePanel(UiProvider caption, int indent) {
        this(InvisiblePanel.of(caption), indent);
    }

    public CaptionTitlePanel(String caption, int indent) {
        this(new JLabel(caption), indent);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(panel);
    }

    @Override
    public void requestFocus() {
        // do nothing
    }


    private static class PanelImpl extends JPanel {
        private final JComponent decoratedComponent;

        public PanelImpl(JComponent decoratedComponent, int indent) {
            this.decoratedComponent = decoratedComponent;

            InvisiblePanel.convert(this);
            // The rigid area is indent pixels wide and zero high, so it only shifts the caption
            // right; the glue after it has a preferred size of zero, so it takes no space under
            // the flow layout set by convert.
            add(Box.createRigidArea(new Dimension(indent, 0)));
            add(decoratedComponent);
            add(Box.createHorizontalGlue());
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);

            Color old = g.getColor();

            // The line geometry comes from the caption's current bounds, so it follows wherever
            // layout placed the caption. Example: a caption at x=10, y=0, 50 wide and 20 high
            // gives endY=10; the left segment runs from x=0 to endX=5, and the right one starts at
            // x=65.
            Rectangle bounds = decoratedComponent.getBounds();
            final int endY = bounds.y + bounds.height / 2;
            final int h = 3;


            // paint the left side of the line
            int startX = 0;
            int endX = bounds.x - 5;
            // Darker then brighter strokes of the background colour give the groove its etched
            // look; the colour saved in old is put back into g at the end.
            g.setColor(getBackground().darker());
            g.drawRect(startX, endY, endX - 2, h - 2);
            g.setColor(getBackground().brighter());
            g.drawLine(startX + 1, endY + h - 3, startX + 1, endY + 1);
            g.drawLine(startX + 1, endY + 1, endX - 3, endY + 1);
            g.drawLine(startX, endY + h - 1, endX - 1, endY + h - 1);
            g.drawLine(startX + endX - 1, endY + h - 1, startX + endX - 1, endY);


            // paint the right side of the line
            startX = bounds.x + bounds.width + 5;
            endX = getWidth();
            g.setColor(getBackground().darker());
            g.drawRect(startX, endY, endX - 2, h - 2);
            g.setColor(getBackground().brighter());
            g.drawLine(startX + 1, endY + h - 3, startX + 1, endY + 1);
            g.drawLine(startX + 1, endY + 1, endX - 3, endY + 1);
            g.drawLine(startX, endY + h - 1, endX - 1, endY + h - 1);
            g.drawLine(startX + endX - 1, endY + h - 1, startX + endX - 1, endY);


            g.setColor(old);
        }
    }
}
