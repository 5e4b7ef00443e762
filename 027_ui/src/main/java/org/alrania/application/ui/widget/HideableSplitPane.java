package org.alrania.application.ui.widget;

import java.awt.EventQueue;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import org.alrania.ui.widget.split.KongaSplitPane;

/**
 * This split pane has the ability to hide the divider by decreasing the divider
 * size to 0 and moving it to the edge of the pane. The divider size is saved
 * before it is changed to 0 and restored when the divider is made visible
 * again.
 * <p>
 * Whether the divider animation is enabled is controlled by the animation
 * preference.
 * </p>
 */
public class HideableSplitPane extends KongaSplitPane {

    /**
     * Constant for hidden property
     */
    public static final String HIDDEN = "hidden";

    /**
     * Keeps track if the divider is hidden from the user.
     */
    private boolean dividerHidden;

    /**
     * The sign of the component which lets the widget determine the side to
     * which the hidden divider is moved (-1 = to the start, otherwise to the
     * end).
     */
    private final int sign;

    /**
     * Saves the current divider size when we change the divider size to 0 on
     * mode switching
     */
    private int savedDividerSize;

    /**
     * Create hideable split pane. The divider is initially hidden.
     * 
     * @param orientation The split pane orientation.
     * @param sign The side to which the divider is moved when it is hidden;
     *            -1 moves it to the start of the pane, any other value to the
     *            end.
     */
    public HideableSplitPane(int orientation, int sign) {
        super(orientation);
        this.sign = sign;

        setupOneTouchAnimation();
        this.savedDividerSize = getDividerSize();
        // dividerHidden starts false, so this call really runs hideDivider and fires the first
        // HIDDEN change. It must come after sign is assigned, because the edge location depends on
        // it.
        setDividerHidden(true);

        // Pins a hidden divider back to the edge whenever the pane is resized.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                if (dividerHidden) {
                    setHiddenDividerLocation();
                }
            }
        });
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        // keep the hidden divider at the edge after the bounds change
        if (dividerHidden && width > 0 && height > 0) {
            setHiddenDividerLocation();
        }
    }

    @Override
    public void setDividerSize(int newSize) {
        // While hidden, the divider stays at size 0. A new size is kept in savedDividerSize and
        // applied when the divider is shown again.
        if (dividerHidden) {
            this.savedDividerSize = newSize;
        } else {
            super.setDividerSize(newSize);
        }
    }

    /**
     * Sets divider visibility. When setting the divider visible the divider
     * state is updated from the preferences, with 50% as the default.
     * 
     * @param hidden <code>true</code> if the divider should be hidden from the
     *            user; <code>false</code> if it should be made visible
     */
    public void setDividerHidden(boolean hidden) {

        // Repeating the current state is a no-op and fires no property change.
        if (hidden == this.dividerHidden) {
            return;
        }

        if (hidden) {
            hideDivider();
        } else {
            showDivider();
        }

        firePropertyChange(HIDDEN, !hidden, hidden);
    }

    private void hideDivider() {
        // The preferences listener stays blocked for as long as the divider is hidden; only
        // showDivider unblocks it.
        setPreferencesListenerBlocked(true);

        this.savedDividerSize = getDividerSize();
        // The size is saved and set to 0 while dividerHidden is still false. If the flag were set
        // first, the overridden setDividerSize would store 0 as the saved size and leave the real
        // divider at its old size.
        setDividerSize(0);
        this.dividerHidden = true;

        setHiddenDividerLocation();
    }

    private void showDivider() {
        setPreferencesListenerBlocked(true);

        // The flag is cleared before the size and location are restored. While it is set,
        // setDividerSize only records the value and setDividerLocation rejects any location but
        // the edge.
        this.dividerHidden = false;
        setDividerSize(savedDividerSize);

        // restore from preferences, defaulting to 50%
        updateStateFromPrefs(0.5);

        setPreferencesListenerBlocked(false);
    }

    private void setHiddenDividerLocation() {
        assert dividerHidden;
        setDividerLocation(getHiddenDividerLocation());
    }

    private int getHiddenDividerLocation() {
        // A sign of -1 sends the divider to location 0. Any other sign sends it to the far edge,
        // e.g. location 800 in a horizontal split 800 pixels wide.
        if (this.sign == -1) {
            return 0;
        }

        return getOrientation() == HORIZONTAL_SPLIT ? getWidth()
                : getHeight();
    }

    @Override
    public void setDividerLocation(int location) {
        // if divider is hidden do not allow to set the divider to location
        // other than the hidden divider location
        if (dividerHidden && location != getHiddenDividerLocation()) {
            return;
        }

        super.setDividerLocation(location);
    }

    @Override
    public void tryToSetPropertionalDividerLocation(double proportion,
            int tryCount) {
        // if divider is hidden do not reset divider
        if (dividerHidden) {
            return;
        }

        super.tryToSetPropertionalDividerLocation(proportion, tryCount);
    }

    @Override
    protected void storeCurrentStateInPreferences() {
        // The edge location of a hidden divider is never written to the preferences.
        if (dividerHidden) {
            return;
        }

        super.storeCurrentStateInPreferences();
    }

    public boolean isAnimationEnabled() {
        return AnimationPreference.INSTANCE.get();
    }

    /**
     * Make sure both components in the split are visible.
     */
    public void ensureBothComponentsVisible() {
        // Runs later on the event dispatch thread, after events already queued, so the check sees
        // the location as it stands then.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (needsToBeReset()) {
                    reset();
                }
            }

            private void reset() {
                double proportion = getDefaultDividerProportion();
                // This proportional call ends in the overridden setDividerLocation(int), which
                // ignores it while the divider is hidden.
                HideableSplitPane.this.setDividerLocation(proportion);
            }

            private boolean needsToBeReset() {
                int location = HideableSplitPane.this.getDividerLocation();
                if (HideableSplitPane.this.sign == -1) {
                    // A divider within 20 pixels of the collapsing edge counts as hiding that
                    // component, e.g. location 790 in a pane 800 pixels wide.
                    return location < 20;
                }

                int widthOrHeight = getOrientation() == HORIZONTAL_SPLIT ? HideableSplitPane.this
                        .getWidth() : HideableSplitPane.this.getHeight();

                return widthOrHeight - location < 20;
            }

            private double getDefaultDividerProportion() {
                return getOrientation() == HORIZONTAL_SPLIT ? getDefaultDividerProportionHorizontal()
                        : getDefaultDividerProportionVertical();
            }

            private double getDefaultDividerProportionHorizontal() {
                // Sign 1 gives 0.75, any other sign 0.25. In an 800-pixel horizontal pane that
                // puts the divider at 600 or 200.
                return HideableSplitPane.this.sign == 1 ? 0.75 : 0.25;
            }

            private double getDefaultDividerProportionVertical() {
                return HideableSplitPane.this.sign == 1 ? 0.60 : 0.40;
            }
        });
    }

    /**
     * @return <code>true</code> if the divider is hidden.
     */
    public boolean isDividerHidden() {
        return dividerHidden;
    }

    @Override
    public double getResizeWeight() {
        // the secondary component should not resize if the splitter is hidden
        return dividerHidden ? 1.0 : super.getResizeWeight();
    }

    int getSign() {
        return sign;
    }
}
