/*
 * Provides the shared frame of the script builder layouts: the constructor stacks the expression
 * area above its status panel in top and prepares the left column, subclasses add sections and an
 * optional test console, and decorate builds and shows the UI. Testing counts as enabled exactly
 * when a subclass has set topBottomSplit, which happens in setDebugUi, so setDebugUi must come
 * before installTestActionShortcut for the shortcut to be bound. After display, a deferred task
 * restores the stored test divider and then runs the subclass's postDisplay.
 */
package org.alrania.integration.client.ui.script.builder.layout;

import java.awt.EventQueue;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;

import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.client.ui.script.builder.ExpressionArea;
import org.alrania.integration.client.ui.script.builder.ExpressionAreaStatusPanel;
import org.alrania.integration.client.ui.script.builder.ScriptBuilderSection;
import org.alrania.integration.client.ui.script.builder.ScriptBuilderUi;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.split.KongaSplitPane;
import org.alrania.util.preference.PreferencesKey;

abstract class AbstractScriptBuilderLayout implements ScriptBuilderLayout
{
    /**
     * Null until decorate builds it; setButtonPanel uses this to decide whether to revalidate.
     */
    private JComponent ui;

    protected final JComponent top;
    protected final BorderLayoutBuilder left;

    protected KongaSplitPane topBottomSplit;

    /**
     * Handed to UiUtils.nestedInvokeLater in decorate, so setPostDisplayDelay only has an effect
     * before decorate runs.
     */
    private int postDisplayDelay = 1;


    protected AbstractScriptBuilderLayout(ExpressionArea expressionArea, ExpressionAreaStatusPanel statusPanel)
    {
        left = new BorderLayoutBuilder(0, 10);
        top = getExpressesionAreaLayout(expressionArea, statusPanel);
    }

    private static JComponent getExpressesionAreaLayout(ExpressionArea expressionArea, ExpressionAreaStatusPanel statusPanel)
    {
        BorderLayoutBuilder expressionAreaPanel = new BorderLayoutBuilder();
        expressionAreaPanel.center(expressionArea);
        expressionAreaPanel.south(statusPanel);
        return expressionAreaPanel.container();
    }

    protected static KongaSplitPane createSplitPane(int orientation, boolean oneTouch)
    {
        KongaSplitPane splitPane = ComponentFactories.splitPaneFactory().newSplitPane(orientation);
        // One-touch panes get a wider divider to hold the arrows; a resize weight of 0.5 shares
        // extra space evenly. Subclasses pass 0 for top and bottom panes and 1 for side by side.
        splitPane.setDividerSize(oneTouch ? 8 : 4);
        splitPane.setOneTouchExpandable(oneTouch);
        splitPane.setResizeWeight(0.5);
        return splitPane;
    }

    public abstract void addSection(String title, Icon titleIcon, UiProvider section);

    public final void addSection(ScriptBuilderSection section)
    {
        ScriptBuilderSection.Title sectionTitle = section.getTitleDecoration();
        addSection(sectionTitle.getText(), sectionTitle.getIcon(), section);
    }

    public final void decorate(UiCanvas canvas)
    {
        ui = buildUi();
        canvas.display(ui);

        // Deferred until after display; the divider step always runs before postDisplay.
        UiUtils.nestedInvokeLater(postDisplayDelay, new Runnable()
        {
            public void run()
            {
                positionTopBottomDivider();
                postDisplay();
            }
        });
    }

    private void positionTopBottomDivider()
    {
        if (isTestingEnabled())
        {
            PreferencesKey key = new PreferencesKey(ScriptBuilderUi.class, "TestSplit", null);
            // Ties the test split to the "TestSplit" preference key, passing 0.65 as the
            // proportion.
            topBottomSplit.setPreferenceStore(key, 0.65);
        }
    }

    protected abstract JComponent buildUi();

    protected abstract void postDisplay();

    public final void setPostDisplayDelay(int delay)
    {
        postDisplayDelay = delay;
    }

    public final void setButtonPanel(JComponent buttonsPanel)
    {
        left.south(buttonsPanel);
        if (ui != null) // after decoration
        {
            UiUtils.revalidate(ui);
        }
    }

    public final void installTestActionShortcut(Action action)
    {
        if (isTestingEnabled())
        {
            // WHEN_IN_FOCUSED_WINDOW makes the shortcut fire wherever focus is in the window; the
            // "testExpression" name links the key binding to the action.
            topBottomSplit.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ScriptBuilderUi.TEST_SCRIPT_SHORTCUT, "testExpression");
            topBottomSplit.getActionMap().put("testExpression", action);
        }
    }

    protected final boolean isTestingEnabled()
    {
        return topBottomSplit != null;
    }

    protected final void setSectionSplitPreferenceStore(final KongaSplitPane sectionSplit)
    {
        // Deferred with invokeLater, so work already queued, such as showing the first section,
        // finishes before the preference key is attached.
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                PreferencesKey key = new PreferencesKey(ScriptBuilderUi.class, "SectionSplit", null);
                sectionSplit.setPreferenceStore(key, 0.65);
            }
        });
    }
}
