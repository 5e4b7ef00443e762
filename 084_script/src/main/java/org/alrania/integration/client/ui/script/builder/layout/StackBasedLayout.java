/*
 * Lays out the script builder with its sections in a stacked sections widget placed beside the
 * editor column in a side by side split. When there is a test console, it sits below the editor in
 * a one-touch top and bottom split. After display, the first stacked section is opened and the
 * section split is tied to its stored ratio.
 */
package org.alrania.integration.client.ui.script.builder.layout;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.client.ui.script.builder.ExpressionArea;
import org.alrania.integration.client.ui.script.builder.ExpressionAreaStatusPanel;
import org.alrania.integration.client.ui.script.builder.ScriptTestUi;
import org.alrania.ui.UiProvider;
import org.alrania.ui.widget.StackedSections;
import org.alrania.ui.widget.split.KongaSplitPane;

public final class StackBasedLayout extends AbstractScriptBuilderLayout
{
    private StackedSections sectionStack;
    private KongaSplitPane sectionSplit;


    public StackBasedLayout(ExpressionArea expressionArea, ExpressionAreaStatusPanel statusPanel)
    {
        super(expressionArea, statusPanel);
    }

    public void addSection(String title, Icon icon, UiProvider section)
    {
        if (sectionStack == null)
        {
            sectionStack = new StackedSections();
            // Created on the first section and marked exclusive.
            sectionStack.setExclusive(true);
        }
        sectionStack.addSection(title, icon, section);
    }

    public void setSourceTree(UiProvider ui)
    {
        addSection("&Source Tree", ClientIcons.getIcon("SourceTree.16"), ui);
    }

    public void setDebugUi(ScriptTestUi testingUi)
    {
        topBottomSplit = createSplitPane(0, true);
        topBottomSplit.setTopComponent(top);
        topBottomSplit.setBottomComponent(testingUi);
        left.center(topBottomSplit);
    }

    protected JComponent buildUi()
    {
        // Without setDebugUi, the editor goes straight into the left column.
        if (topBottomSplit == null)
        {
            left.center(top);
        }
        if (sectionStack == null)
        {
            // With no sections, the left column is the whole UI and sectionSplit stays null.
            return left.container();
        }
        sectionSplit = createSplitPane(1, true);
        sectionSplit.split(left, sectionStack);
        return sectionSplit;
    }

    protected void postDisplay()
    {
        if (sectionStack != null)
        {
            sectionStack.openSection(0);
            setSectionSplitPreferenceStore(sectionSplit);
        }
    }

    /**
     * The test console here has no tab or hidden state, so there is nothing to select.
     */
    public void selectTestAndDebuggingTab()
    {
        // Nothing to do.
    }
}
