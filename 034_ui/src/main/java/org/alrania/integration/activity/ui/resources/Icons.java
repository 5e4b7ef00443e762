/*
 * Resource bundle of activity icons keyed by name. Its fully qualified name is the Icons base name
 * that ActivityResources loads. The page keys reuse the 16-size ActivityIcons constants, while the
 * two queue status icons are loaded here directly.
 */
package org.alrania.integration.activity.ui.resources;

import java.util.ListResourceBundle;

import javax.swing.Icon;

import org.alrania.ui.util.ImageLoader;

public final class Icons extends ListResourceBundle {

    private static final String IMAGE_PACKAGE =
        "org.alrania.integration.activity.ui.resources.icons";

    private static final Object[][] CONTENTS = {
        {"History.OperationPage", ActivityIcons.HISTORY_16},
        {"Log.Page", ActivityIcons.LOG_16},
        {"Queue.Page", ActivityIcons.QUEUE_16},

        {"Queue.Pending", getIcon("QueueStatus_Pending.gif")},
        {"Queue.Running", getIcon("QueueStatus_Running.gif")}
    };

    @Override
    protected Object[][] getContents() {
        return CONTENTS;
    }

    private static Icon getIcon(String filename) {
        return ImageLoader.getImageIcon(IMAGE_PACKAGE, filename);
    }
}
