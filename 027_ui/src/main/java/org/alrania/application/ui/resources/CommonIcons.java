/*
 * Exposes often used icons as static constants, each fetched once from ApplicationResources by a
 * key made of an icon name and a numeric suffix that the constant name repeats. Reading any
 * constant initializes this class, which fetches every icon listed here at once and, if needed,
 * initializes ApplicationResources first. A constant holds whatever the icon provider returned for
 * its key when the class was initialized.
 */
package org.alrania.application.ui.resources;

import javax.swing.Icon;

public final class CommonIcons {

    /**
     * The key here is "CloseX" even though the constant is named CLOSE.
     */
    public static final Icon CLOSE_16 = ApplicationResources.getIcon("CloseX.16");

    public static final Icon DELETE_16 = ApplicationResources.getIcon("Delete.16");
    public static final Icon DELETE_24 = ApplicationResources.getIcon("Delete.24");
    public static final Icon DELETE_32 = ApplicationResources.getIcon("Delete.32");

    public static final Icon ERROR_16 = ApplicationResources.getIcon("Error.16");
    public static final Icon ERROR_24 = ApplicationResources.getIcon("Error.24");

    public static final Icon FIND_16 = ApplicationResources.getIcon("Find.16");
    public static final Icon FIND_24 = ApplicationResources.getIcon("Find.24");

    public static final Icon FILTER_16 = ApplicationResources.getIcon("Filter.16");

    /**
     * Folder keys read "FolderOpened" and "FolderClosed", so the constant names do not match the
     * keys word for word.
     */
    public static final Icon FOLDER_OPEN_16 = ApplicationResources.getIcon("FolderOpened.16");
    public static final Icon FOLDER_CLOSED_16 = ApplicationResources.getIcon("FolderClosed.16");

    public static final Icon GETTING_STARTED_16 = ApplicationResources.getIcon("GettingStarted.16");
    public static final Icon GETTING_STARTED_24 = ApplicationResources.getIcon("GettingStarted.24");
    public static final Icon GETTING_STARTED_32 = ApplicationResources.getIcon("GettingStarted.32");

    public static final Icon HELP_16 = ApplicationResources.getIcon("Help.16");

    /**
     * INFO constants map to keys that spell out "Information".
     */
    public static final Icon INFO_16 = ApplicationResources.getIcon("Information.16");
    public static final Icon INFO_24 = ApplicationResources.getIcon("Information.24");

    public static final Icon OPEN_16 = ApplicationResources.getIcon("Open.16");
    public static final Icon OPEN_24 = ApplicationResources.getIcon("Open.24");
    public static final Icon OPEN_32 = ApplicationResources.getIcon("Open.32");

    public static final Icon REFRESH_16 = ApplicationResources.getIcon("Refresh.16");
    public static final Icon REFRESH_24 = ApplicationResources.getIcon("Refresh.24");

    public static final Icon SAVE_16 = ApplicationResources.getIcon("Save.16");
    public static final Icon SAVE_24 = ApplicationResources.getIcon("Save.24");

    public static final Icon SUCCESS_16 = ApplicationResources.getIcon("Success.16");

    public static final Icon VIEW_DETAILS_16 = ApplicationResources.getIcon("ViewDetails.16");
    public static final Icon VIEW_DETAILS_32 = ApplicationResources.getIcon("ViewDetails.32");

    public static final Icon WARNING_16 = ApplicationResources.getIcon("Warning.16");
    public static final Icon WARNING_24 = ApplicationResources.getIcon("Warning.24");
    public static final Icon WARNING_32 = ApplicationResources.getIcon("Warning.32");

    /**
     * The private constructor leaves this class as a holder of constants only.
     */
    private CommonIcons() {
        // Disabled.
    }

}
