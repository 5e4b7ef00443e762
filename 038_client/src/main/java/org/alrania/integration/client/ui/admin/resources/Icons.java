/*
 * Supplies the admin icon bundle as a ListResourceBundle whose entries map string keys to Icon
 * objects. Its fully qualified name is the bundle name AdminViewResources passes to
 * loadIconsFromResourceBundle. Entries either reuse AdminIcons constants, sharing one Icon object
 * across keys, or load a file directly through the local getIcon, which builds a separate Icon per
 * call.
 */
package org.alrania.integration.client.ui.admin.resources;

import java.util.ListResourceBundle;

import javax.swing.Icon;

import org.alrania.ui.util.ImageLoader;

public final class Icons extends ListResourceBundle {

    @Override
    protected Object[][] getContents() {
        // Returns the same static array on every call rather than a copy.
        return CONTENTS;
    }

    /**
     * Built during class initialization, so every listed image is loaded as soon as the bundle
     * class is initialized; the two download actions each call getIcon on the same file and so get
     * two distinct Icon objects.
     */
    private static final Object[][] CONTENTS = {

        { "ProjectConsole.DownloadAction", getIcon("DownloadOperationTree16.gif") },
        { "UserConsole.DownloadAction", getIcon("DownloadOperationTree16.gif") },

        { "Jms.Console", AdminIcons.JMS_CONSOLE_16 },
        { "Jms.ActionPanel", AdminIcons.ACTIONS_32 },
        { "Jms.ActionPanel.Start", getIcon("StartEngine16.gif") },
        { "Jms.ActionPanel.Stop", getIcon("StopEngine16.gif") },
        { "Jms.StatusPanel", AdminIcons.STATUS_32 },

        { "Scheduler.ActionPanel.Start", getIcon("Scheduler.Start16.png") },
        { "Scheduler.ActionPanel.Stop", getIcon("Scheduler.Stop16.png") },
        { "Scheduler.ActionPanel", AdminIcons.ACTIONS_32 },
        { "Scheduler.StatusPanel", AdminIcons.STATUS_32 },

        { "System.Engine", getIcon("ProcessEngine16.png") },
        { "System.ActionPanel", AdminIcons.ACTIONS_32 },
        { "System.ActionPanel.Start", getIcon("ProcessEngine.Start16.png") },
        { "System.ActionPanel.Stop", getIcon("ProcessEngine.Stop16.png") },
        { "System.StatusPanel", AdminIcons.STATUS_32 },

        { "StatusLight.None", getIcon("StatusLight_None.gif") },
        { "StatusLight.Green", getIcon("StatusLight_Green.gif") },
        { "StatusLight.Red", getIcon("StatusLight_Red.gif") },
        { "StatusLight.Yellow", getIcon("StatusLight_Yellow.gif") },

        { "DownloadProjects.16", getIcon("DownloadProjects16.gif") },
        { "DownloadProjects.32", getIcon("DownloadProjects32.gif") }
    };

    /**
     * CONTENTS calls getIcon before this line in textual order, which works only because a static
     * final String with a literal value is a compile-time constant inlined into getIcon.
     */
    private static final String IMAGE_PACKAGE = "org.alrania.integration.client.ui.admin.resources.icons";

    private static Icon getIcon(String fileName) {
        return ImageLoader.getImageIcon(IMAGE_PACKAGE, fileName);
    }
}
