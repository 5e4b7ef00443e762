/*
 * Action that calls controller.replace; its replace flag is true, so the inherited check also
 * requires controller.canReplace besides a target and a non-empty search string.
 */
package org.alrania.ui.util.find;

import java.awt.event.ActionEvent;

import org.alrania.ui.resources.UiResourceBundle;

public final class ReplaceAction extends AbstractTextSearchAction {

    public ReplaceAction(TextSearchModel model, TextSearchController controller) {
        super(model, controller, true);
        putValue(NAME, UiResourceBundle.getString("TextSearch.Action.Replace"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        controller.replace();
    }
}
