/*
 * Ties a JLabel to a KongaTree by handing both, together with an input map and an action map, to a
 * UiProviderLabel whose focus hook is overridden. By default the label's own
 * WHEN_IN_FOCUSED_WINDOW input map and action map are used. Once the tree has been focused this
 * way, it selects its first row if nothing is selected yet.
 */
package org.alrania.ui.widget.tree;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.alrania.ui.UiProvider;
import org.alrania.ui.UiProviderAdapter;
import org.alrania.ui.widget.label.UiProviderLabel;

public final class KongaTreeLabel
{
    public KongaTreeLabel(KongaTree tree, JLabel label)
    {
        this(tree, label, label.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW), label.getActionMap());
    }

    public KongaTreeLabel(KongaTree tree, JLabel label, InputMap inputMap, ActionMap actionMap)
    {
        new UiProviderLabel(new UiProviderAdapter(tree), label, inputMap, actionMap)
        {
            @Override
            protected void afterComponentWasFocused(UiProvider component)
            {
                // The cast holds because the component is the UiProviderAdapter built around the
                // tree passed in.
                KongaTree tree = (KongaTree) ((UiProviderAdapter) component).getAdaptee();
                if (tree.getSelectionCount() == 0)
                    tree.selectFirstRow();
            }
        };
    }
}
