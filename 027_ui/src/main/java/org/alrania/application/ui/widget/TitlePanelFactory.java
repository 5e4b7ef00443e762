/*
 * Builds a title bar panel: a title label on the left, optional extra components in the middle,
 * and toolbars on the right. Its colors change when it is activated or deactivated. Settings made
 * before createPanel are stored and applied during creation. Once a panel exists, most setters
 * forward straight to it. Subclasses supply the toolbar buttons and extra components by overriding
 * the two protected hooks, which return empty arrays by default.
 */
package org.alrania.application.ui.widget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.Border;

import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.focus.FocusUtils;

public class TitlePanelFactory {

    private TitlePanel panel;
    private boolean active = true;
    private boolean enabled = true;
    /**
     * Read only inside createPanel, so changing it after creation has no effect on an existing
     * panel.
     */
    private boolean includeToolBar = true;
    private String title;
    private Border border;
    private Color background;
    private TextStyle titleStyle;

    /**
     * Each call builds a new panel and replaces the held reference, so later setters affect only
     * the most recent panel.
     */
    public final TitlePanel createPanel() {
        panel = new TitlePanel(title);

        if (border != null) {
            panel.setBorder(border);
        }
        if (background != null) {
            panel.setBackground(background);
        }
        if (titleStyle != null) {
            panel.setTitleStyle(titleStyle);
        }

        panel.setAdditionalComponents(getAdditionalToolbarComponents());

        // The toolbar is built only when it is enabled and the subclass returns at least one
        // button.
        if (includeToolBar && getToolBarButtons().length > 0) {
            final ApplicationToolBar toolbar = new ApplicationToolBar(getToolBarButtons());
            panel.setToolBars(toolbar.getToolBars());
        }

        if (active) {
            // Activation runs after the background and style are applied, so an explicit
            // background or style is left unchanged by the focused look.
            panel.activated();
        }

        panel.setEnabled(enabled);

        return panel;
    }

    protected JComponent[] getAdditionalToolbarComponents() {
        return new JComponent[0];
    }

    protected JButton[] getToolBarButtons() {
        return new JButton[0];
    }

    public final void setTitle(final String title) {
        if (panel != null) {
            panel.setTitle(title);
        } else {
            this.title = title;
        }
    }

    public final String getTitle() {
        return title;
    }

    public final void setEnabled(final boolean enabled) {
        if (panel != null) {
            panel.setEnabled(enabled);
        } else {
            this.enabled = enabled;
        }
    }

    public final void setActive(final boolean active) {
        if (panel != null) {
            if (active) {
                panel.activated();
            } else {
                panel.deactivated();
            }
        } else {
            this.active = active;
        }
    }

    public final void setBorder(final Border border) {
        if (panel != null) {
            panel.setBorder(border);
        } else {
            this.border = border;
        }
    }

    public void setBackground(final Color background) {
        if (panel != null) {
            panel.setBackground(background);
        } else {
            this.background = background;
        }
    }

    public void setTitleStyle(final TextStyle style) {
        if (panel != null) {
            panel.setTitleStyle(style);
        } else {
            this.titleStyle = style;
        }
    }

    public final void setIncludeToolBar(final boolean includeToolbar) {
        includeToolBar = includeToolbar;
    }

    public static class TitlePanel implements UiProvider {

        private final JPanel panel;
        private String title;
        private final JLabel titleLabel;
        private List<JToolBar> toolBars;
        private JComponent[] additionalComponents;
        private Color background;
        private TextStyle titleStyle;

        TitlePanel(final String title) {
            this.title = title;

            // The label starts with the unfocused style; activated or a custom style replaces it.
            titleLabel = TextStyles.TreeTitleUnfocusedText.makeLabel(title);

            panel = createPanel();
            layoutPanel(false);
        }

        private static JPanel createPanel() {
            final JPanel p = new JPanel(new BorderLayout());
            p.setBorder(StyleSheet.TreeTitleBorder);
            p.setBackground(Colors.TREE_TITLE_UNFOCUSED_BACKGROUND);

            // FocusUtils makes the panel mouse-focusable.
            FocusUtils.makeComponentMouseFocusable(p);

            return p;
        }

        @Override
        public void decorate(final UiCanvas canvas) {
            canvas.display(panel);
        }

        @Override
        public void requestFocus() {
        }

        public void setEnabled(final boolean enabled) {
            UiUtils.setEnabledRecursively(panel, enabled);
        }

        public void setBorder(final Border border) {
            panel.setBorder(border);
        }

        public void setBackground(final Color background) {
            // Keeping the explicit background makes activated and deactivated leave the background
            // alone.
            this.background = background;
            panel.setBackground(background);
        }

        public void setTitleStyle(final TextStyle style) {
            // A stored style likewise stops activation from restyling the title label.
            titleStyle = style;
            style.makeOver(titleLabel);
        }

        private void layoutPanel(final boolean recreate) {
            // Removing everything before re-adding prevents duplicate children when extras or
            // toolbars are set again; the constructor passes false because the panel is still
            // empty at that point.
            if (recreate) {
                panel.removeAll();
            }

            panel.add(titleLabel, BorderLayout.WEST);

            if (hasAdditionalComponents()) {
                layoutAdditionalComponents();
            } else {
                // Glue fills the center when there are no extra components, keeping the title on
                // the left and the toolbars on the right.
                panel.add(Box.createHorizontalGlue(), BorderLayout.CENTER);
            }

            if (toolBars != null) {
                layoutToolbars();
            }
        }

        private boolean hasAdditionalComponents() {
            return additionalComponents != null && additionalComponents.length > 0;
        }

        private void layoutAdditionalComponents() {
            // Extra components are spaced 10 pixels apart and followed by glue inside a
            // transparent box.
            Horizontal.box()
                .nonOpaque()
                .addAllWithSpace(10, additionalComponents)
                .glue()
                .addToParent(panel, BorderLayout.CENTER);
        }

        private void layoutToolbars() {
            // Toolbars are spaced 5 pixels apart.
            Horizontal.box()
                .nonOpaque()
                .addAllWithSpace(5, toolBars)
                .addToParent(panel, BorderLayout.EAST);
        }

        String getTitle() {
            return title;
        }

        void setTitle(final String title) {
            this.title = title;
            titleLabel.setText(title);
        }

        void setToolBars(final List<JToolBar> toolBars) {
            this.toolBars = toolBars;
            // Setting the toolbars triggers a full re-layout, like setAdditionalComponents does.
            layoutPanel(true);
        }

        void setAdditionalComponents(final JComponent[] additionalComponents) {
            this.additionalComponents = additionalComponents;
            layoutPanel(true);
        }

        public void activated() {
            // The focused background and title style apply only where no explicit value was set.
            if (background == null) {
                panel.setBackground(Colors.TREE_TITLE_FOCUSED_BACKGROUND);
            }
            if (titleStyle == null) {
                TextStyles.TreeTitleFocusedText.makeOver(titleLabel);
            }
        }

        public void deactivated() {
            if (background == null) {
                panel.setBackground(Colors.TREE_TITLE_UNFOCUSED_BACKGROUND);
            }
            if (titleStyle == null) {
                TextStyles.TreeTitleUnfocusedText.makeOver(titleLabel);
            }
        }
    }
}
