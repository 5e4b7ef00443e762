/*
 * Collects the icons used by the script UI as constants resolved once when the class initialises,
 * some loaded from script resources and some reused from shared icon sets, plus one method that
 * picks a transfer icon from the current layout preference.
 */
package org.alrania.integration.client.ui.script;

import javax.swing.Icon;

import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.client.ui.script.builder.layout.LayoutType;
import org.alrania.integration.client.ui.script.prefs.LayoutTypePreference;
import org.alrania.integration.client.ui.script.resources.ScriptResources;

public final class Icons
{
    // Reuse global icon resources
    public static final Icon HELP_ICON = CommonIcons.HELP_16;
    
    public static final Icon TEST_ICON_16   = ScriptResources.getIcon("Test.Script.16");
    public static final Icon TEST_ICON_24   = ScriptResources.getIcon("Test.Script.24");
    public static final Icon TEST_ICON_32   = ScriptResources.getIcon("Test.Script.32");
    
    public static final Icon TRANSFER_UP_ICON   = ScriptResources.getIcon("Transfer.Item.16");
    public static final Icon TRANSFER_LEFT_ICON = ScriptResources.getIcon("Transfer.Item.Left.16");
    
    /**
     * Reads the layout preference on every call, so a changed preference takes effect next time:
     * TABS gives TRANSFER_UP_ICON, any other value gives TRANSFER_LEFT_ICON.
     */
    public static Icon getPreferredTransferIcon()
    {
        return LayoutTypePreference.get() == LayoutType.TABS
            ? TRANSFER_UP_ICON
            : TRANSFER_LEFT_ICON;
    }
    
    public static final Icon FORMULA_ICON = ClientIcons.FORMULA_16;

    private Icons()
    {}
}
