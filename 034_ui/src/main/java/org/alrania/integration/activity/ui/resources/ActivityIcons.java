/*
 * Holds the activity screens' icons as constants, each loaded from the icons resource package when
 * the class is first initialized. History, log and queue icons come in versions 16, 24 and 32,
 * matching the numbers in their file names. The system log icon comes in 24 and 32 only. The
 * private constructor prevents instances.
 */
package org.alrania.integration.activity.ui.resources;

import javax.swing.Icon;

import org.alrania.ui.util.ImageLoader;

public final class ActivityIcons {

    private static final String IMAGE_PACKAGE =
        "org.alrania.integration.activity.ui.resources.icons";

    public static final Icon HISTORY_16     = getIcon("History16.png");
    public static final Icon HISTORY_24     = getIcon("History24.png");
    public static final Icon HISTORY_32     = getIcon("History32.png");
    public static final Icon LOG_16         = getIcon("Logs16.png");
    public static final Icon LOG_24         = getIcon("Logs24.png");
    public static final Icon LOG_32         = getIcon("Logs32.png");
    public static final Icon SYSTEM_LOG_24  = getIcon("SystemLogs24.png");
    public static final Icon SYSTEM_LOG_32  = getIcon("SystemLogs32.png");
    public static final Icon QUEUE_16       = getIcon("Queue16.png");
    public static final Icon QUEUE_24       = getIcon("Queue24.png");
    public static final Icon QUEUE_32       = getIcon("Queue32.png");

    private static Icon getIcon(String filename) {
        return ImageLoader.getImageIcon(IMAGE_PACKAGE, filename);
    }

    private ActivityIcons() {
        // utility class, no instances
    }
}
