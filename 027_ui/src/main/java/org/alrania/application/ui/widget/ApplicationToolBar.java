/*
 * Groups buttons into non-floatable, rollover tool bars and lays those tool bars out on a
 * transparent panel, horizontally or vertically according to the orientation fixed at
 * construction. A null entry in the button array ends the current tool bar, so each run of buttons
 * between nulls becomes its own tool bar. Every setButtons or setToolBars call rebuilds the tool
 * bar list and replaces the panel with a new one, so getPanel must be called again afterwards. The
 * static configure methods style single buttons and need no instance.
 */
package org.alrania.application.ui.widget;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import org.alrania.ui.Empty;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.widget.button.ButtonUtils;

/**
 * Helper class for configuring application tool bars, with respect to component look & feel.
 * <p>
 * <pre>
 * ApplicationToolBar appToolBar = new ApplicationToolBar(buttons);
 * JPanel panel = appToolBar.getPanel();
 * </pre>
 * <p>
 */
public final class ApplicationToolBar
{
    private final int orientation;
    /**
     * Stays null until setButtons or setToolBars has run, for example after either
     * orientation-only constructor.
     */
    private JPanel panel;
    private List<JToolBar> toolBars;
    private JButton[] buttons;
    /**
     * Read by customizeToolBar when a tool bar is created or set, so it defaults to false and a
     * change only reaches tool bars built afterwards.
     */
    private boolean opaque;

    /* ------------------------------------------------------------
       Constructor
       ------------------------------------------------------------ */

    public ApplicationToolBar()
    {
        this(SwingConstants.HORIZONTAL);
    }

    public ApplicationToolBar(int orientation)
    {
        // A ToolBar may be configured without any buttons; setting the buttons later

        this.orientation = orientation;
    }

    public ApplicationToolBar(JButton[] buttons)
    {
        this(buttons, SwingConstants.HORIZONTAL);
    }

    /**
     * The orientation (horizontal or vertical) can be SwingConstants.HORIZONTAL or
     * SwingConstants.VERTICAL.
     *
     * @see    javax.swing.JToolBar
     */
    public ApplicationToolBar(JButton[] buttons, int orientation)
    {
        this.orientation = orientation;

        setButtons(buttons); // null to indicate a SeparatorButton
    }

    /**
     * Replaces the tool bars with the given ones and lays them out on a new panel.
     */
    public void setToolBars(JToolBar[] toolBarArray)
    {
        Preconditions.checkNotNull(toolBarArray, "toolBars");

        // The previous list is discarded, not merged with.
        toolBars = new ArrayList<JToolBar>();
        for (JToolBar toolBar : toolBarArray)
        {
            customizeToolBar(toolBar);
            toolBars.add(toolBar);
        }

        layoutToolBars();
    }

    /**
     * A null value in the button array indicates that a button separator should be inserted
     * at that position.
     */
    public void setButtons(JButton[] buttons)
    {
        // The array is cloned so later changes to the caller's array do not affect the tool bars;
        // createToolBars must run before layoutToolBars, which reads toolBars.
        this.buttons = buttons.clone();
        createToolBars();
        layoutToolBars();
    }

    public JPanel getPanel()
    {
        return panel;
    }

    /**
     * Creates toolbars based on the previously set buttons.
     */
    private void createToolBars()
    {
        // Example: [A, B, null, C] gives two tool bars, [A, B] and [C]; [null, null, A, null]
        // gives one, [A], because a separator only closes a tool bar that already holds a button.
        toolBars = new ArrayList<JToolBar>();

        JToolBar toolBar = null;
        for (JButton button : buttons)
        {
            if (button == null) // add a separator
            {
                if (toolBar != null)
                {
                    toolBars.add(toolBar);
                    toolBar = null;
                }
            }
            else // add a button to the current ToolBar
            {
                if (toolBar == null)
                {
                    toolBar = createEmptyToolBar();
                }

                toolBar.add(button);
            }
        }

        // Flushes the last run, which has no null after it.
        if (toolBar != null)
        {
            toolBars.add(toolBar);
        }
    }

    private JToolBar createEmptyToolBar()
    {
        final JToolBar toolBar = new JToolBar(orientation);
        customizeToolBar(toolBar);
        return toolBar;
    }

    private void customizeToolBar(JToolBar toolBar)
    {
        toolBar.setBorder(Empty.border());
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        // The opaque flag is applied here, at creation, which is why setToolBarOpaque must come
        // before setButtons or setToolBars to take effect.
        toolBar.setOpaque(opaque);
    }

    /**
     * Allows for overriding the default opaque (transparent) tool bar configuration.
     */
    public void setToolBarOpaque(boolean opaque)
    {
        this.opaque = opaque;
    }

    /**
     * Configures and sets the given action on the given button.
     * <p>
     * The action must have a SMALL_ICON specified for this method to work.
     */
    public static void configureIconOnlyButton(JButton button, Action action)
    {
        Preconditions.checkNotNull(action, "action");
 
        // setAction copies properties such as the name into the button, so the icon is set and the
        // text cleared only afterwards.
        button.setAction(action);
        button.setIcon((Icon) action.getValue(Action.SMALL_ICON));
 
        configureIconOnlyButton(button);
    }

    /**
     * Configures the given button to display an icon only.
     * <p>
     * Note that the button's text is cleared here.
     */
    public static void configureIconOnlyButton(JButton button)
    {
        // Clearing the text leaves only the icon; when reached from the Action overload, a missing
        // SMALL_ICON leaves the button with neither.
        button.setText("");
        button.setFocusPainted(false);
        button.setOpaque(false);
    }

    /**
     * Configures the given button to display text only, making it entirely transparent.
     */
    public static void configureTextOnlyButton(JButton button, boolean addRollover)
    {
        button.setFocusPainted(false);

        // The following two lines make sure the button only displays a transparent
        // background without a border, but will still be clickable just the same

        button.setOpaque(false);
        button.setContentAreaFilled(false);

        if (addRollover)
        {
            ButtonUtils.enableRolloverForButton(button);
        }
    }

    private void layoutToolBars()
    {
        // A fresh panel each time; the old one is left to whoever still holds it.
        panel = new JPanel();
        panel.setOpaque(false);
        layoutToolBarPanel(panel);
    }

    /**
     * Creates the tool bar panel.
     *
     * @param panel the panel to which tool bars should be added.
     */
    protected void layoutToolBarPanel(JPanel panel)
    {
        BoxBuilder builder = isHorizontal() ? BoxBuilder.horizontal(panel)
                                            : BoxBuilder.vertical(panel);

        // Tool bars are added with a spacing of 5 between them, followed by glue.
        builder.addAllWithSpace(5, toolBars).glue();
    }

    private boolean isHorizontal()
    {
        return orientation == SwingConstants.HORIZONTAL;
    }

    /**
     * Returns all the tool bars of this application tool bar.
     * <p>
     * The returned list can be modified with no consequence for this tool bar object.
     */
    public final List<JToolBar> getToolBars()
    {
        return new ArrayList<JToolBar>(toolBars);
    }
}
