/*
 * Draws one text message over a component after the component has painted itself. Font and colour
 * fall back to the component's own when unset, the graphics state is saved before drawing and
 * restored after, and the text is centred in the component unless a fixed location has been set.
 */
package org.alrania.ui.widget;

import com.google.common.base.Preconditions;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.alrania.ui.style.TextStyle;
import org.alrania.ui.util.UiUtils;

public class OverlayMessagePainter extends PostRenderingComponentPainter {

    private String   message;
    private Font     font;
    private Color    color;
    private Point2D  location;

    public OverlayMessagePainter(String message) {
        setMessage(message);
    }

    public final void setMessage(String message) {
        this.message = Preconditions.checkNotNull(message);
    }

    public final String getMessage() {
        return message;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * A null style clears both font and colour, so the next paint falls back to the component's
     * font and foreground.
     */
    public void setTextStyle(TextStyle style) {
        if (style != null) {
            this.font = style.getFont();
            this.color = style.getColor();
        }
        else {
            this.font = null;
            this.color = null;
        }
    }

    public void setLocation(Point2D location) {
        this.location = location;
    }

    @Override
    public void postRendering(Component c, Graphics2D g) {
        Font oldFont = g.getFont();
        Color oldColor = g.getColor();
        // Font, colour and hints are captured first so the shared Graphics2D is handed back
        // unchanged; otherwise painting after this would inherit anti-aliasing and this font.
        RenderingHints oldHints = g.getRenderingHints();

        g.setFont(font != null ? font : c.getFont());
        g.setColor(color != null ? color : c.getForeground());
        UiUtils.makeAntiAliased(g);

        Point2D pt = getLocation(c, g);
        g.drawString(message, (float) pt.getX(), (float) pt.getY());

        g.setFont(oldFont);
        g.setColor(oldColor);
        g.setRenderingHints(oldHints);
    }

    protected Point2D getLocation(Component c, Graphics2D g) {
        if (location != null) {
            return location;
        }
        FontMetrics fm = g.getFontMetrics();
        Rectangle2D rect = fm.getStringBounds(message, g);
        // Centres the string bounds, e.g. a 200-pixel-wide component and 80-pixel-wide text give x
        // = 60.
        return new Point2D.Double((c.getWidth() - rect.getWidth()) / 2.0, (c.getHeight() - rect.getHeight()) / 2.0);
    }
}
