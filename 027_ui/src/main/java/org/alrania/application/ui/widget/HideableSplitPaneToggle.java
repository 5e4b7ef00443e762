package org.alrania.application.ui.widget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JToggleButton;

import org.alrania.ui.widget.button.KongaToggleButton;

/**
 * Provides a toggle button for a hideable split pane. The toggle button changes
 * its state when the split pane changes between hidden and displayed, and vice
 * versa. Clicking the toggle button toggles state between hidden and displayed.
 */
public final class HideableSplitPaneToggle {

    private final JToggleButton toggle;

    /**
     * Reference to the split pane this toggle refers to.
     */
    private final HideableSplitPane splitPane;

    private String tooltipWhenHidden;

    private String tooltipWhenDisplayed;

    /**
     * Constructs a hideable split pane toggle without button text.
     * 
     * @param splitPane The split pane this toggle refers to.
     * @param icon The button icon.
     */
    public HideableSplitPaneToggle(HideableSplitPane splitPane, Icon icon) {
        this(splitPane, null, icon);
    }

    /**
     * Constructs a hideable split pane toggle with button text.
     * 
     * @param splitPane The split pane this toggle refers to.
     * @param text button text
     * @param icon The button icon.
     */
    public HideableSplitPaneToggle(HideableSplitPane splitPane, String text,
            Icon icon) {
        this(splitPane, new KongaToggleButton(text, icon));
    }

    /**
     * Constructs a hideable split pane toggle with custom made button.
     * 
     * @param splitPane The split pane this toggle refers to.
     * @param toggle The button with the toggle behavior.
     */
    public HideableSplitPaneToggle(HideableSplitPane splitPane,
            JToggleButton toggle) {
        this.splitPane = splitPane;
        this.toggle = toggle;

        // Syncs the button with the pane's current state before either listener is attached.
        updateToggle();

        toggle.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                toggleSplitPane();
            }
        });

        // Keeps the button in step when the pane is hidden or shown by other code. setSelected
        // fires no action event, so this update never calls back into toggleSplitPane.
        splitPane.addPropertyChangeListener(HideableSplitPane.HIDDEN,
                new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        updateToggle();
                    }
                });
    }

    private void toggleSplitPane() {
        // By the time the action fires, the button has already changed its selection. Selected
        // means the divider is shown; deselected means hidden.
        boolean hidden = !toggle.isSelected();
        splitPane.setDividerHidden(hidden);
    }

    private void updateToggle() {
        boolean hidden = splitPane.isDividerHidden();
        toggle.setSelected(!hidden);

        if (hidden) {
            // Tool tips are null until set, which leaves the button with no tool tip for that
            // state.
            toggle.setToolTipText(tooltipWhenHidden);
        } else {
            toggle.setToolTipText(tooltipWhenDisplayed);
        }
    }

    /**
     * Returns the toggle button for the split pane.
     * 
     * @return Toggle button for the split pane.
     */
    public JToggleButton getToggle() {
        return toggle;
    }

    /**
     * Sets the button tool tip to display when toggled to hidden.
     * 
     * @param tooltip Tool tip text.
     */
    public void setToolTipWhenHidden(String tooltip) {
        this.tooltipWhenHidden = tooltip;
        // Applies the new text at once if the pane is currently in that state.
        updateToggle();
    }

    /**
     * Sets the button tool tip to display when toggled to displayed.
     * 
     * @param tooltip Tool tip text.
     */
    public void setToolTipWhenDisplayed(String tooltip) {
        this.tooltipWhenDisplayed = tooltip;
        // Applies the new text at once if the pane is currently in that state.
        updateToggle();
    }
}
