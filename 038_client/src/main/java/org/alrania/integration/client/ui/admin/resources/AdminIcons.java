/*
 * Loads the admin console icons once, as static constants, from a fixed resource package through
 * ImageLoader. Each constant is resolved during class initialization by getIcon, which pairs the
 * package name with a file name. Some of these constants are also reused as values in the Icons
 * resource bundle, so the same Icon objects appear both here and there.
 */
package org.alrania.integration.client.ui.admin.resources;

import javax.swing.Icon;

import org.alrania.ui.util.ImageLoader;

public final class AdminIcons {

    /**
     * File names, including their .gif or .png extensions, must match the files in the icons
     * package exactly.
     */
    public static final Icon JMS_CONSOLE_16 = getIcon("JmsEngineConsole16.gif");
    public static final Icon JMS_CONSOLE_32 = getIcon("SystemConsole32.png");
    public static final Icon SCHEDULE_CONSOLE_16 = getIcon("ScheduleConsole16.png");
    public static final Icon SCHEDULE_CONSOLE_24 = getIcon("ScheduleConsole24.png");
    public static final Icon SCHEDULE_CONSOLE_32 = getIcon("ScheduleConsole32.png");
    public static final Icon SYSTEM_CONSOLE_16 = getIcon("SystemConsole16.png");
    public static final Icon SYSTEM_CONSOLE_24 = getIcon("SystemConsole24.png");
    public static final Icon SYSTEM_CONSOLE_32 = getIcon("SystemConsole32.png");
    public static final Icon USER_CONSOLE_16 = getIcon("UserConsole16.png");
    public static final Icon USER_CONSOLE_24 = getIcon("UserConsole24.png");
    public static final Icon USER_CONSOLE_32 = getIcon("UserConsole32.png");
    public static final Icon PROJECT_CONSOLE_16 = getIcon("ProjectConsole16.png");
    public static final Icon PROJECT_CONSOLE_24 = getIcon("ProjectConsole24.png");
    public static final Icon PROJECT_CONSOLE_32 = getIcon("ProjectConsole32.png");
    public static final Icon STATUS_16 = getIcon("Status16.png");
    public static final Icon STATUS_32 = getIcon("Status32.png");
    public static final Icon ACTIONS_32 = getIcon("Actions32.gif");

    private AdminIcons() {
    }

    /**
     * Declared after the fields that use it, yet those initializers still see its value because a
     * static final String set from a literal is a compile-time constant and is inlined; computing
     * it at runtime would make them receive null.
     */
    private static final String IMAGE_PACKAGE = "org.alrania.integration.client.ui.admin.resources.icons";

    private static Icon getIcon(String fileName) {
        return ImageLoader.getImageIcon(IMAGE_PACKAGE, fileName);
    }
}
