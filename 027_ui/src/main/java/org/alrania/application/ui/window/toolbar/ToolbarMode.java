package org.alrania.application.ui.window.toolbar;

import org.alrania.application.config.ApplicationConfiguration;

/**
 * The mode of the toolbar.
 */
public enum ToolbarMode {

    /**
     * The default mode.
     */
    EXTENDED,

    /**
     * A minimal mode that uses larger icons.
     */
    MINIMAL;

    public static ToolbarMode getConfiguredMode() {
        // EXTENDED is passed as the default for the "ToolbarMode" setting.
        return ApplicationConfiguration.getEnum("ToolbarMode", ToolbarMode.class, EXTENDED);
    }
}
