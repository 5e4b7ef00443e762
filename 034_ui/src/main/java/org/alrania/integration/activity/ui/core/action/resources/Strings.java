/*
 * Resource bundle of display names and HTML tooltips for the Log, Queue and History actions. The
 * bundle returns each name text as written, including its & character.
 */
package org.alrania.integration.activity.ui.core.action.resources;

import java.util.ListResourceBundle;

public final class Strings extends ListResourceBundle {

    private static final Object[][] CONTENTS = {
        { getNameKey("Log"), "Operation &Log" },
        { getToolTipKey("Log"),
          "<html>Show the log for the selected operation,<br>" +
          "or for all operations under the selected folder or project</html>" },
        { getNameKey("Queue"), "Operation &Queue" },
        { getToolTipKey("Queue"),
          "<html>Show the queue for the selected operation,<br>" +
          "or for all operations under the selected folder or project</html>" },
        { getNameKey("History"), "Operation &History" },
        { getToolTipKey("History"),
          "<html>Show the history for the selected operation,<br>" +
          "or for all operations under the selected folder or project</html>" },
    };

    /**
     * For "Queue" this gives activity.action.Queue.Name; sharing the activity.action.<name> prefix
     * with Icons lets one action name find both its texts and its icons.
     */
    private static final String getNameKey(String whichAction) {
        return "activity.action." + whichAction + ".Name";
    }

    private static final String getToolTipKey(String whichAction) {
        return "activity.action." + whichAction + ".ToolTip";
    }

    @Override
    protected Object[][] getContents() {
        return CONTENTS;
    }
}
