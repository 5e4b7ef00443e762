/*
 * Action that calls controller.replaceAll, with its own enable rule.
 */
package org.alrania.ui.util.find;

import java.awt.event.ActionEvent;

import org.alrania.ui.resources.UiResourceBundle;

public final class ReplaceAllAction extends AbstractTextSearchAction {

    public ReplaceAllAction(final TextSearchModel model, TextSearchController controller) {
        super(model, controller, true);
        putValue(NAME, UiResourceBundle.getString("TextSearch.Action.ReplaceAll"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        controller.replaceAll();
    }

    /**
     * Enabled only with a non-empty search string and a target that implements
     * SearchAndReplaceTarget; a null target fails instanceof, and canReplace is not consulted.
     */
    @Override
    protected boolean isActionSupported() {
        return hasSearchString() && target instanceof SearchAndReplaceTarget;
    }
}
