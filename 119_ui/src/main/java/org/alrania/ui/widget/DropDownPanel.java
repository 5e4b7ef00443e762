/*
 * Wraps a caller's component in a vertical panel. A title row at the top holds a title button and
 * an arrow button, and either one toggles whether the component is shown. expand and collapse are
 * passed to the title panel, which swaps the arrow's action, rewires the title's listener, adds or
 * removes the content panel (optionally fading it), and then fires a change. Each change notifies
 * the registered listeners and, if a preference store is set, writes the shown state to it. One of
 * those listeners is internal: it tells an enclosing layered pane that its size may have changed
 * and can repack a dialog. setPreferenceStore reads the saved state back and applies it at once.
 */
package org.alrania.ui.widget;

import com.google.common.base.Preconditions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.animation.timing.TimingTargetAdapter;
import org.alrania.ui.UiProvider;
import org.alrania.ui.event.ChangeListeners;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.focus.Focusable;
import org.alrania.ui.util.focus.FocusableComponent;
import org.alrania.ui.util.focus.MuteFocusable;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.overlay.KongaLayeredPane;
import org.alrania.ui.widget.panel.KongaPanel;
import org.alrania.ui.widget.panel.KongaPanelAlphaAnimator;
import org.alrania.util.preference.KongaPreferences;
import org.alrania.util.preference.PreferencesKey;

/**
 * A container similar to a {@link javax.swing.Box} whose contents can be
 * arbitrarily hidden or shown.
 */
public class DropDownPanel {

    /**
     * Places the arrow button before (LEADING) or after (TRAILING) the title in the title row; the
     * three-argument constructor uses TRAILING.
     */
    public enum ButtonOrientation { LEADING, TRAILING }

    /**
     * The Swing panel callers install; it holds the title row and the content, and owns the
     * shown/hidden flag that isShowing() reports.
     */
    private final Displayer displayer;

    /**
     * The panel wrapped by this object.
     */
    private final JComponent component;
    /**
     * Optional target that gets a focus request each time the contents are shown; null means no
     * focus request is made.
     */
    private Focusable focusWhenExpanded;

    private final ChangeListeners changeListeners;
    /**
     * Set together with preferenceKey by setPreferenceStore; the store is non-null only when the
     * key is non-null, so code that checks the store can use the key.
     */
    private KongaPreferences preferenceStore;
    private PreferencesKey preferenceKey;

    /**
     * When true, showing and hiding fade the content panel with an alpha animator instead of
     * switching at once; it is read on each toggle, so a change affects only later toggles.
     */
    private boolean animated;
    /**
     * Read by RepackListener on every change event.
     */
    private boolean repackDialogWhenExpansionChanges;

    public DropDownPanel(JComponent component, String title, boolean isShowing) {
        this(component, title, ButtonOrientation.TRAILING, isShowing);
    }

    /**
     * @param component  component whose visibility will toggle
     * @param title      title to display in panel
     * @param isShowing  whether the panel is initially visible
     */
    public DropDownPanel(JComponent component, String title, ButtonOrientation orientation,
            boolean isShowing) {
        // A null component is rejected here, before the Displayer that adds it to the content
        // panel is built.
        this.component = Preconditions.checkNotNull(component);
        displayer = new Displayer(title, orientation, isShowing);
        changeListeners = new ChangeListeners();

        // Registered in the constructor, so the layout follow-up runs on every expand or collapse
        // even with no outside listeners; callers cannot remove it, because the instance is never
        // exposed.
        addChangeListener(new RepackListener());
    }

    private class RepackListener implements ChangeListener {

        @Override
        public void stateChanged(ChangeEvent e) {
            // Runs on every change, whether or not repacking is enabled.
            checkForLayeredPaneAncestor();

            if (repackDialogWhenExpansionChanges) {
                // getWindowAncestor gives null when the displayer is not in a window, so the
                // instanceof test fails and nothing is packed; only JDialog windows are repacked.
                Window ancestor = SwingUtilities.getWindowAncestor(displayer);
                if (ancestor instanceof JDialog) {
                    ancestor.pack();
                }
            }
        }

        private void checkForLayeredPaneAncestor() {
            // getAncestorOfClass returns null when no such ancestor exists, which the check below
            // handles.
            KongaLayeredPane layered =
                (KongaLayeredPane) SwingUtilities.getAncestorOfClass(KongaLayeredPane.class,
                        displayer);

            if (layered != null) {
                layered.baseComponentsPreferredSizeMayHaveChanged();
            }
        }
    }

    /**
     * Returns the component to be installed in your window to view this
     * widget's container.
     */
    public JComponent getDisplayer() {
        return displayer;
    }

    public void setTitleIcon(Icon icon) {
        // The title is a JButton styled as a label, so these setters act on that button.
        displayer.titlePanel.titleLabel.setIcon(icon);
    }

    public void setTitleFont(Font font) {
        displayer.titlePanel.titleLabel.setFont(font);
    }

    public void setTitleColor(Color color) {
        displayer.titlePanel.titleLabel.setForeground(color);
    }

    public void setTitleToolTip(String toolTipText) {
        displayer.titlePanel.titleLabel.setToolTipText(toolTipText);
    }

    /**
     * Applies only the style's font and color, overriding any earlier setTitleFont or
     * setTitleColor calls.
     */
    public void decorateTitle(TextStyle style) {
        setTitleFont(style.getFont());
        setTitleColor(style.getColor());
    }

    /**
     * Returns whether the content is visible.
     */
    public boolean isShowing() {
        // Reports the flag, which is cleared at the start of hiding, so this reads false while a
        // fade-out is still on screen.
        return displayer.isShowing;
    }

    public void setOpaque(boolean isOpaque) {
        // The Displayer override also applies the value recursively to the content panel.
        displayer.setOpaque(isOpaque);
        displayer.titlePanel.setOpaque(isOpaque);
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void addChangeListener(ChangeListener listener) {
        changeListeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        changeListeners.remove(listener);
    }

    /**
     * <p>Fires a state change to all listeners, and also stores the current
     * visibility state of this panel in the preference store, if one was
     * specified by a previous call to {@link #setPreferenceStore}.
     */
    private void fireChange() {
        // Listeners run before the state is stored.
        notifyListeners();
        storeStateInPreferenceStore();
    }

    private void notifyListeners() {
        // Delivers one event whose source is this DropDownPanel, not the displayer component.
        ChangeListener listener = changeListeners.call();
        listener.stateChanged(new ChangeEvent(this));
    }

    private void storeStateInPreferenceStore() {
        if (preferenceStore != null) {
            // Stores the state after the toggle, under the key's name.
            preferenceStore.putBoolean(preferenceKey.keyName(), isShowing());
        }
    }

    /**
     * <p>Specifies that the given component should receive focus when this
     * panel is expanded.
     */
    public void setFocusWhenExpanded(Component component) {
        // Replaces any earlier focus target, of either kind.
        focusWhenExpanded = new FocusableComponent(component);
    }

    public void setFocusWhenExpanded(UiProvider uiProvider) {
        focusWhenExpanded = MuteFocusable.fromUiProvider(uiProvider);
    }

    /**
     * Expands this container.
     */
    public void expand() {
        // The title panel ignores the call when the contents are already shown, so no duplicate
        // change event fires.
        displayer.titlePanel.onShow();
    }

    /**
     * Collapses this container.
     */
    public void collapse() {
        displayer.titlePanel.onHide();
    }

    public void setRepackDialogWhenExpansionStateChanges(boolean repackDialogWhenExpansionChanges) {
        this.repackDialogWhenExpansionChanges = repackDialogWhenExpansionChanges;
    }

    /**
     * Sets the preference store as which to store the visibility state.
     *
     * @param key  key by which the state will be saved
     */
    public void setPreferenceStore(PreferencesKey key) {
        // Passing null detaches the store, and later changes are no longer saved.
        preferenceKey = key;

        if (key != null) {
            preferenceStore = KongaPreferences.getPreferences(key);
            // Applies the saved state at once; this may expand or collapse and fire a change,
            // which writes the same value back.
            updateStateFromPreferenceStore();
        } else {
            preferenceStore = null;
        }
    }

    public void setEnabled(boolean enabled) {
        // Disabling also collapses the contents; enabling does not expand them again.
        if (!enabled) {
            collapse();
        }
        displayer.titlePanel.setEnabled(enabled);
    }

    /**
     * Specifies the icon to display in the tab when the panel is collapsed.
     * Typically, you should leave this unspecified.
     *
     * @param icon  the icon to display
     */
    public void setCollapsedIcon(Icon icon) {
        // Sets the icon of the show action, which the arrow button displays while the panel is
        // collapsed.
        displayer.titlePanel.setCollapsedIcon(icon);
    }

    /**
     * Specifies the icon to display in the tab when the panel is expanded.
     * Typically, you should leave this unspecified.
     *
     * @param icon  the icon to display
     */
    public void setExpandedIcon(Icon icon) {
        displayer.titlePanel.setExpandedIcon(icon);
    }

    private void updateStateFromPreferenceStore() {
        // The current state is the default when nothing is saved, so a missing entry changes
        // nothing. Example: if false is saved while the panel is shown, collapse() runs, fires a
        // change and stores false again.
        if (preferenceStore.getBoolean(preferenceKey.keyName(), isShowing())) {
            expand();
        } else {
            collapse();
        }
    }

    private static TextStyle getTitleStyle() {
        // Look-and-feel defaults can supply a TextStyle under this key; any other value, or none,
        // falls back to a style taken from a plain JLabel.
        Object key = "konga.dropdownpanel.title-style";
        Object value = UIManager.get(key);
        if (value instanceof TextStyle) {
            return (TextStyle) value;
        }
        return new TextStyle(new JLabel());
    }

    private class Displayer extends JPanel {

        private final TitlePanel titlePanel;
        private final KongaPanel contentPanel;

        private boolean isShowing;

        private KongaPanelAlphaAnimator animator;

        public Displayer(String title, ButtonOrientation orientation, boolean isShowing) {
            titlePanel = new TitlePanel(title, orientation, isShowing);
            contentPanel = new KongaPanel(new BorderLayout());
            contentPanel.add(component, BorderLayout.CENTER);

            // Uses the parameter, because the field is assigned only afterwards; the content is
            // added at build time only if it starts shown.
            layoutUi(isShowing);
            this.isShowing = isShowing;
        }

        private void layoutUi(boolean isShowing) {
            BoxBuilder builder = BoxBuilder.vertical(this);

            // The 5-pixel strut separates the title row from the content, which is appended below
            // it.
            builder.add(titlePanel).strut(5);

            if (isShowing) {
                builder.add(contentPanel);
            }
        }

        public void showContents() {
            // The fade-in is set up before the content is added to the layout.
            if (animated) {
                startAnimation(true);
            }
            isShowing = true;
            // The content is added again on each show, because hiding removes it either at once or
            // at the end of the fade.
            add(contentPanel);
            revalidate();

            if (focusWhenExpanded != null) {
                focusWhenExpanded.requestFocus();
            }
        }

        public void hideContents() {
            // The flag is cleared at once, even though an animated hide leaves the content visible
            // until the fade ends.
            isShowing = false;
            if (animated) {
                startAnimation(false);
            } else {
                removeContent();
            }
        }

        private void startAnimation(boolean show) {
            // Stops any fade still running, so two animators never drive contentPanel at once.
            if (animator != null) {
                animator.stop();
            }
            if (show) {
                animator = new KongaPanelAlphaAnimator(contentPanel);
                animator.show();
            } else {
                // Removal is deferred to the animation's end callback, so the content stays in the
                // layout while it fades out.
                animator = new KongaPanelAlphaAnimator(contentPanel, new TimingTargetAdapter() {
                    @Override public void end() { removeContent(); }
                });
                animator.hide();
            }
        }

        private void removeContent() {
            remove(contentPanel);
            revalidate();
            repaint();
        }

        @Override
        public Dimension getMaximumSize() {
            // Capping the maximum at the preferred size keeps a BoxLayout parent from stretching
            // the panel; the preferred height grows and shrinks with expansion.
            return getPreferredSize();
        }

        @Override
        public void setOpaque(boolean isOpaque) {
            super.setOpaque(isOpaque);
            // Skips the content panel when it has not been assigned yet.
            if (contentPanel != null) {
                UiUtils.setOpaqueRecursivelySkipDefaults(contentPanel, isOpaque);
            }
        }

        private class TitlePanel extends JPanel {

            /**
             * A button styled as a label, so the title text is clickable; it gets the current
             * action only as a listener.
             */
            private final JButton titleLabel;
            private final JButton button;

            private final Action showAction = new Show();
            private final Action hideAction = new Hide();

            public TitlePanel(String title, ButtonOrientation orientation, boolean isShowing) {
                titleLabel = createTitleLabel(title);
                getTitleStyle().makeOver(titleLabel);

                // The starting action matches the starting state: hide when shown, show when
                // collapsed.
                Action action = isShowing ? hideAction : showAction;
                button = new KongaButton(action);

                // Added as a listener rather than through setAction, so the title keeps its own
                // text, while the arrow button shows the action's icon.
                titleLabel.addActionListener(action);
                ButtonUtils.configureButtonForToolBar(button);

                BoxBuilder builder = BoxBuilder.horizontal(this);
                if (orientation == ButtonOrientation.LEADING) {
                    builder.addAll(button, titleLabel);
                } else {
                    builder.addAll(titleLabel, button);
                }
                builder.glue();
            }

            private KongaButton createTitleLabel(String title) {
                KongaButton label = new KongaButton(title);
                label.setOpaque(false);
                label.setContentAreaFilled(false);
                label.setFocusPainted(false);
                ButtonUtils.enableRolloverForButton(label);
                return label;
            }

            public void onShow() {
                // Checks the Displayer's flag, so repeated show requests do nothing.
                if (isShowing) {
                    return;
                }

                // Both buttons are switched to the opposite action; the old listener has to be
                // removed, or a title click would run both actions.
                button.setAction(hideAction);
                titleLabel.removeActionListener(showAction);
                titleLabel.addActionListener(hideAction);

                showContents();
                // Fired after the content changes, so listeners see the new state.
                fireChange();
            }

            public void onHide() {
                if (!isShowing) {
                    return;
                }

                button.setAction(showAction);
                titleLabel.removeActionListener(hideAction);
                titleLabel.addActionListener(showAction);

                hideContents();
                fireChange();
            }

            public void setCollapsedIcon(Icon icon) {
                showAction.putValue(Action.SMALL_ICON, icon);
            }

            public void setExpandedIcon(Icon icon) {
                hideAction.putValue(Action.SMALL_ICON, icon);
            }

            @Override
            public void setEnabled(boolean enabled) {
                super.setEnabled(enabled);
                titleLabel.setEnabled(enabled);
                button.setEnabled(enabled);
                // The actions are disabled too, because the arrow button takes its enabled state
                // from its action whenever setAction runs.
                showAction.setEnabled(enabled);
                hideAction.setEnabled(enabled);
            }

            private class Show extends AbstractAction {
                public Show() {
                    // The empty name leaves only the icon visible on the arrow button.
                    super("", UiResourceBundle.getIcon("DropDownCollapsed.16"));
                }

                @Override
                public void actionPerformed(ActionEvent e) {
                    onShow();
                }
            }

            private class Hide extends AbstractAction {
                public Hide() {
                    super("", UiResourceBundle.getIcon("DropDownExpanded.16"));
                }

                @Override
                public void actionPerformed(ActionEvent e) {
                    onHide();
                }
            }
        }
    }
}
