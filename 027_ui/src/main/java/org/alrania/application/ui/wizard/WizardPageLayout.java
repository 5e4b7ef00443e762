/*
 * Builds a wizard page's content as a single column: optional title and subtitle captions, then
 * components added with stretch flags that set their spacing, fill and weights. Callers add
 * components and then take the result through one of the as...Layout methods or addToContainer.
 * Only the border variants apply the transparency setting at that point. The empty flag gives the
 * first added component a smaller gap above it than later ones.
 */
package org.alrania.application.ui.wizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.border.Border;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.ui.Empty;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.widget.panel.InvisiblePanel;

public class WizardPageLayout {
    /**
     * The column starts with no top gap, 10 pixels below each row and a 5-pixel border;
     * layoutCaptions and each add overwrite these insets.
     */
    private final OneColumnPanel layout = new OneColumnPanel()
            .withInsets(0, 0, 10, 0)
            .withBorder(Empty.border(5));
    /**
     * Stays true until the first add; captions do not count as components.
     */
    private boolean empty = true;
    private boolean transparent = true;

    public WizardPageLayout() {
        this(null, null);
    }

    public WizardPageLayout(String title, String subtitle) {
        // Captions are added only when at least one of title and subtitle is non-blank, where
        // null, empty and whitespace-only all count as blank.
        if (StringUtils.isNotBlank(title) || StringUtils.isNotBlank(subtitle)) {
            layoutCaptions(title, subtitle);
        }
    }

    public final JPanel asFlowLayout() {
        // Wraps the column directly and does not apply the transparent flag, unlike the border
        // variants.
        JPanel container = InvisiblePanel.of(layout);
        container.setOpaque(false);
        return container;
    }

    public final JPanel asNorthBorderLayout() {
        return asBorderLayout(BorderLayout.NORTH);
    }

    public final JPanel asCenterBorderLayout() {
        return asBorderLayout(BorderLayout.CENTER);
    }

    public final JPanel asWestBorderLayout() {
        return asBorderLayout(BorderLayout.WEST);
    }

    private JPanel asBorderLayout(Object constraints) {
        // Each call builds a new non-opaque BorderLayout panel and places the column at the given
        // constraint.
        JPanel container = new JPanel(new BorderLayout());
        addToContainer(container, constraints);
        container.setOpaque(false);
        return container;
    }

    public final void setBorder(Border border) {
        layout.withBorder(border);
    }

    public final void setInsets(int top, int left, int bottom, int right) {
        layout.withInsets(top, left, bottom, right);
    }

    public final void addToContainer(Container parent, Object constraints) {
        // The transparent flag is read only here, so setTransparent must run before the column is
        // added to a container.
        layout.setOpaque(false, transparent);
        layout.addToParent(parent, constraints);
    }

    public final void add(Component component, boolean stretchX, boolean stretchY) {
        prepareForNewComponent(stretchX, stretchY);
        layout.add(component);
        empty = false;
    }

    public final void add(UiProvider component, boolean stretchX, boolean stretchY) {
        prepareForNewComponent(stretchX, stretchY);
        layout.add(component);
        empty = false;
    }

    public final void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    private void layoutCaptions(String title, String subtitle) {
        // Captions sit tighter, with 2 pixels above and below, than the gap later given to
        // content.
        layout.withInsets(2, 0, 2, 0);

        if (StringUtils.isNotBlank(title)) {
            layout.add(getMainCaptionStyle().makeLabel(title));
        }

        if (StringUtils.isNotBlank(subtitle)) {
            layout.add(getSubCaptionStyle().makeLabel(subtitle));
        }
    }

    protected TextStyle getMainCaptionStyle() {
        return TextStyles.InfoTextHeader;
    }

    protected TextStyle getSubCaptionStyle() {
        return TextStyles.AdminHint;
    }

    private void prepareForNewComponent(boolean stretchX, boolean stretchY) {
        // The first component gets less space above it than the following ones
        Insets labelInsets = empty ? new Insets(8, 0, 2, 0) : new Insets(25, 0, 2, 0);

        // Example: the first add gets 8 pixels above it, the second and every later add get 25;
        // each gets 2 below.
        layout.withInsets(labelInsets);

        // stretchY fills both ways and gives the row vertical weight 1, so it takes spare height;
        // otherwise the row fills horizontally only with no vertical weight.
        if (stretchY) {
            layout.setFill(OneColumnPanel.BOTH);
            layout.setWeightY(1.0);
        } else {
            layout.setFill(OneColumnPanel.HORIZONTAL);
            layout.setWeightY(0.0);
        }

        // stretchX changes only the horizontal weight, because horizontal fill is on in both
        // branches above.
        if (stretchX) {
            layout.setWeightX(1.0);
        } else {
            layout.setWeightX(0.0);
        }
    }
}
