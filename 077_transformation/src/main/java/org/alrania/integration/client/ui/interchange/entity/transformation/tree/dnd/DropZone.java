/*
 * A drop zone is a coloured band with a title and a line of text, drawn while a drag is in
 * progress. render paints it into a horizontal slice of the target, and setActive switches its
 * text between black and grey. isDropSupported reports whether the band accepts a drop.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.dnd;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.ui.style.TextStyle;

public final class DropZone {

    private static final TextStyle TITLE_STYLE = TextStyle.adjustSize(TextStyles.BigAdminHintBold, 3);
    private static final TextStyle TEXT_STYLE = TextStyle.adjustSize(TextStyles.AdminHintBold, 1);

    private static final Color INACTIVE_TEXT_COLOR = new Color(160, 160, 160);

    private final String title;
    private final String text;
    private final Color background;
    /**
     * Starts true in the constructor. A zone set to false is still drawn, but isDropSupported then
     * reports that it takes no drop.
     */
    private boolean supportsDrops;

    /**
     * Chooses black text when true and INACTIVE_TEXT_COLOR otherwise; it starts false.
     */
    private boolean active;

    public DropZone(String title, String text, Color background) {
        this.title = title;
        this.text = text;
        this.background = background;
        this.supportsDrops = true;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void render(Graphics2D g, int top, int width, int height) {
        g.setColor(background);
        g.fillRect(0, top, width, height);

        Rectangle2D titleBounds = g.getFontMetrics(TITLE_STYLE.getFont()).getStringBounds(title, g);
        Rectangle2D textBounds = g.getFontMetrics(TEXT_STYLE.getFont()).getStringBounds(title, g);

        int GAP = 30;
        int totalStringsHeight = (int)(titleBounds.getHeight() + GAP + textBounds.getHeight());
        // Centres the two strings vertically in the slice. For example, with height 100, a
        // measured title height of 20 and a second height of 14, the total is 20+30+14=64, so
        // margin is (100-64)/2=18 and the title is drawn at top+18. A negative margin occurs when
        // the strings are taller than the slice.
        int margin = (height - totalStringsHeight) / 2;
        top = top + margin;

        g.setColor(active ? Color.BLACK : INACTIVE_TEXT_COLOR);
        g.setFont(TITLE_STYLE.getFont());
        // drawString takes y as the baseline, so the text line sits GAP pixels below the title's
        // baseline.
        g.drawString(title, 10, top);
        g.setFont(TEXT_STYLE.getFont());
        g.drawString(text, 10, top + GAP);
    }

    @Override
    public String toString() {
        return title;
    }

    public boolean isDropSupported() {
        return supportsDrops;
    }

    public void setSupportsDrops(boolean supportsDrops) {
        this.supportsDrops = supportsDrops;
    }
}
