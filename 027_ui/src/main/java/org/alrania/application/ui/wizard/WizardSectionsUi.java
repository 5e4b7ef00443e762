/*
 * Keeps an ordered map from section name to a panel holding an upper-cased label and, for every
 * entry but the last, an arrow icon. The row is built when decorate runs. After that, setSections
 * rebuilds it inside the same container and setSection only recolors labels and arrows and
 * repaints. The active name survives setSections only if it is still among the new names. Names
 * are map keys, so ["A", "B", "A"] gives two panels in order A, B, where A has no arrow because
 * the last put replaced it.
 */
package org.alrania.application.ui.wizard;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.LinkedHashMap;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.ui.Empty;
import org.alrania.ui.GraphicsState;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.label.KongaLabel;

/**
 * Displays the sections of a wizard as a horizontal row of labels, highlighting
 * the active section.
 */
public class WizardSectionsUi implements UiProvider {
    private static final Color BACKGROUND = Colors.ALRANIA_ORANGE;
    private static final Color ACTIVE_TEXT = Color.WHITE;
    /**
     * Inactive labels and arrows use this light orange on the orange background; the active
     * section uses white.
     */
    private static final Color INACTIVE_TEXT = new Color(255, 145, 60);

    /**
     * Replaced as a whole on each setSections; iteration follows the given order.
     */
    private LinkedHashMap<String, Section> sections;
    /**
     * Null until decorate; setSections, setSection and setBorder use it to tell whether the row is
     * already shown.
     */
    private BorderLayoutBuilder container;
    private String activeSection;
    /**
     * Read only by decorate; setBorder after decorate applies to the container and leaves this
     * field unchanged.
     */
    private Border border = Empty.border(0, 2, 0, 2);

    public WizardSectionsUi(String[] sections) {
        setSections(sections);
    }

    public void setSections(String[] sections) {
        this.sections = Maps.newLinkedHashMap();
        for (int i = 0; i < sections.length; ++i) {
            // Every section except the last gets an arrow to its right, pointing to the next one.
            boolean last = (i == sections.length - 1);
            String section = sections[i];
            this.sections.put(section, new Section(section, !last));
        }

        // A previously active name that is no longer present is dropped; a null active name stays
        // null.
        if (!this.sections.containsKey(activeSection)) {
            activeSection = null;
        }

        // Once shown, the old panels are removed and the new row goes into the same container. The
        // new panels start inactive, so setSection is applied again to recolor the active one.
        if (container != null) {
            container.removeAll();
            BoxBuilder panels = layoutLabels();
            if (activeSection != null) {
                setSection(activeSection);
            }
            container.center(panels);
            container.refreshLayout();
        }
    }

    public void setSection(String section) {
        // An unknown name fails with IllegalArgumentException; otherwise exactly the matching
        // panel turns active and all others inactive.
        Preconditions.checkArgument(sections.containsKey(section));
        Section selectedSection = sections.get(section);
        for (Section sectionInfo : sections.values()) {
            sectionInfo.setActive(sectionInfo == selectedSection);
        }

        if (container != null) {
            container.repaint();
        }

        activeSection = section;
    }

    public String getSection() {
        return activeSection;
    }

    @Override
    public void decorate(UiCanvas canvas) {
        // With no sections nothing is drawn and container stays null, so a later setSections will
        // not build a row either.
        if (sections.isEmpty()) {
            return;     // Nothing to do
        }

        BoxBuilder panels = layoutLabels();

        container = new BorderLayoutBuilder().withBorder(border);
        container.center(panels);
        container.decorate(canvas);
    }

    private BoxBuilder layoutLabels() {
        BoxBuilder panels = BoxBuilder.horizontal();
        for (Section section : sections.values()) {
            panels.add(section.panel);
        }
        return panels;
    }

    public void setBorder(Border border) {
        // Before decorate the border is stored for later; afterwards it goes straight to the
        // existing container.
        if (container == null) {
            this.border = border;
        } else {
            container.withBorder(border);
        }
    }

    @Override
    public void requestFocus() {
        // Ignore focus request
    }

    public void setHorizontalAlignment(int alignment) {
        // Only the current labels are changed; a later setSections builds new labels centered
        // again.
        for (Section section : sections.values()) {
            section.label.setHorizontalAlignment(alignment);
        }
    }

    /**
     * One cell of the row: the label in the center and an optional arrow label to the east, inside
     * an orange panel with a 5-pixel margin.
     */
    private static class Section {
        public final JComponent panel;
        private final KongaLabel label;
        private final JLabel iconLabel;

        public Section(String name, boolean showArrow) {
            label = new KongaLabel(name.toUpperCase(), SwingConstants.CENTER);  // All caps
            label.setAntiAliasingEnabled(true);
            label.setHorizontalTextPosition(SwingConstants.LEADING);
            WizardStyleSheet.SECTION_STYLE.makeOver(label);

            if (showArrow) {
                iconLabel = new JLabel();
                // The 5-pixel right margin keeps the arrow off the panel's edge.
                iconLabel.setBorder(Empty.border(0, 0, 0, 5));
            } else {
                iconLabel = null;
            }

            BorderLayoutBuilder builder = new BorderLayoutBuilder();
            builder.center(label).east(iconLabel);
            panel = builder.container();
            panel.setBackground(BACKGROUND);
            panel.setBorder(Empty.border(5));
            // Every panel starts inactive until setSection marks one active.
            setActive(false);
        }

        public void setActive(boolean value) {
            Color color = value ? ACTIVE_TEXT : INACTIVE_TEXT;
            label.setForeground(color);

            if (iconLabel != null) {
                // A new Arrow is set on every change because each Arrow fixes its colour when it
                // is constructed.
                Arrow arrow = new Arrow(value);
                iconLabel.setIcon(arrow);
            }
        }
    }

    /**
     * Right-pointing triangle shown between section labels.
     */
    private static class Arrow implements Icon {
        private final boolean active;

        public Arrow(boolean active) {
            this.active = active;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            Graphics2D g2 = (Graphics2D) g;
            // Colour and stroke are saved first and restored after drawing, so the 1.5-pixel
            // stroke and the colour do not affect later painting.
            GraphicsState state = new GraphicsState(g2,
                    new GraphicsState.Property[] { GraphicsState.COLOR, GraphicsState.STROKE });
            prepareGraphics(c, g2);
            drawTriangle(g2, x, y);
            state.restore();
        }

        private void prepareGraphics(Component c, Graphics2D g2) {
            g2.setStroke(new BasicStroke(1.5f));
            UiUtils.makeAntiAliased(g2);
            g2.setColor(active ? ACTIVE_TEXT : INACTIVE_TEXT);
        }

        private void drawTriangle(Graphics2D g2, int x, int y) {
            // Points are top-left, right-middle and bottom-left; at x=0, y=0 they are (0,0),
            // (10,9) and (0,18), using the 10 by 18 icon size.
            int[] arrowX = { x, x + getIconWidth(), x };
            int[] arrowY = { y, y + getIconHeight() / 2, y + getIconHeight() };
            g2.fillPolygon(arrowX, arrowY, 3);
        }

        @Override
        public int getIconWidth() {
            return 10;
        }

        @Override
        public int getIconHeight() {
            return 18;
        }
    }
}
