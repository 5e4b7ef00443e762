/*
 * Resource bundle that maps icon keys to icons for the Log, Queue and History actions, three sizes
 * each from the _16, _24 and _32 constants. CONTENTS is built once, when the class loads, by
 * calling the key helpers below.
 */
package org.alrania.integration.activity.ui.core.action.resources;

import java.util.ListResourceBundle;

import org.alrania.integration.activity.ui.resources.ActivityIcons;

public final class Icons extends ListResourceBundle {

    private static final Object[][] CONTENTS = {
        { smallIconKey("Log"), ActivityIcons.LOG_16 },
        { mediumIconKey("Log"), ActivityIcons.LOG_24 },
        { largeIconKey("Log"), ActivityIcons.LOG_32 },
        { smallIconKey("Queue"), ActivityIcons.QUEUE_16 },
        { mediumIconKey("Queue"), ActivityIcons.QUEUE_24 },
        { largeIconKey("Queue"), ActivityIcons.QUEUE_32 },
        { smallIconKey("History"), ActivityIcons.HISTORY_16 },
        { mediumIconKey("History"), ActivityIcons.HISTORY_24 },
        { largeIconKey("History"), ActivityIcons.HISTORY_32 },
    };

    /**
     * For "Log" this yields activity.action.Log.Icon.Small; the three helpers differ only in the
     * last segment, and the prefix is the same one Strings uses.
     */
    private static final String smallIconKey(String whichAction) {
        return "activity.action." + whichAction + ".Icon.Small";
    }

    private static final String mediumIconKey(String whichAction) {
        return "activity.action." + whichAction + ".Icon.Medium";
    }

    private static final String largeIconKey(String whichAction) {
        return "activity.action." + whichAction + ".Icon.Large";
    }

    @Override
    protected Object[][] getContents() {
        return CONTENTS;
    }
}
