/*
 * Picks the script builder layout named by the saved LayoutTypePreference and builds it around the
 * shared expression area and status panel.
 */
package org.alrania.integration.client.ui.script.builder.layout;

import org.alrania.integration.client.ui.script.builder.ExpressionArea;
import org.alrania.integration.client.ui.script.builder.ExpressionAreaStatusPanel;
import org.alrania.integration.client.ui.script.prefs.LayoutTypePreference;

public final class LayoutFactory
{
    public static ScriptBuilderLayout createPreferredLayout(ExpressionArea expressionArea, ExpressionAreaStatusPanel statusPanel)
    {
        LayoutType type = LayoutTypePreference.get();
        switch (type)
        {
            case STACK: return new StackBasedLayout(expressionArea, statusPanel);
            case BUTTONS: return new ButtonBasedLayout(expressionArea, statusPanel);
            // TABS, and any value not listed above, reach this default branch and get the
            // tab-based layout.
            default: return new TabbedBasedLayout(expressionArea, statusPanel);
        }
    }

    private LayoutFactory()
    {
    }
}
