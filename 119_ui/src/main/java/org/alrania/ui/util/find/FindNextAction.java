/*
 * Action that calls controller.findNext; its replace flag is false, so the inherited check enables
 * it whenever there is a target and a non-empty search string.
 */
package org.alrania.ui.util.find;

import java.awt.event.ActionEvent;

import org.alrania.ui.resources.UiResourceBundle;

public final class FindNextAction extends AbstractTextSearchAction {

    public FindNextAction(TextSearchModel model, TextSearchController controller) {
        super(model, controller, false);
        putValue(NAME, UiResourceBundle.getString("TextSearch.Action.FindNext"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        controller.findNext();
    }
}
