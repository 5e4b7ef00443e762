/*
 * Icon constants for the job console. The on, off and stop icons are loaded by key from
 * ApplicationResources.ICONS when the class initializes, in 16 and 24 variants for on and off.
 * INFO and DELETE reuse CommonIcons.
 */
package org.alrania.application.ui.job;

import javax.swing.Icon;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.resources.CommonIcons;

public final class ProcessConsoleIcons {

    public static final Icon PROCESS_ON_16 = get("ProcessConsoleOn.16");

    public static final Icon PROCESS_ON_24 = get("ProcessConsoleOn.24");

    public static final Icon PROCESS_OFF_16 = get("ProcessConsoleOff.16");

    public static final Icon PROCESS_OFF_24 = get("ProcessConsoleOff.24");

    public static final Icon STOP = get("Stop.16");

    public static final Icon INFO = CommonIcons.INFO_16;

    public static final Icon DELETE = CommonIcons.DELETE_16;

    private static Icon get(final String key) {
        return ApplicationResources.ICONS.getIcon(key);
    }

    private ProcessConsoleIcons() {
        super();
    }
}
