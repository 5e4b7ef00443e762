/*
 * Resource bundle that maps action icon keys to small, medium and large icons for the client
 * window's core actions. Login and LoginDebug have "off" images under keys built by
 * ActionDictionaryKeys. Their "On" and "On.Https" variants sit under hand-written keys, and both
 * variants reuse the same "on" images. Delete, known servers and user profile reuse shared icon
 * constants instead of loading files. Every file-backed icon is loaded once, while the static
 * table is initialized, through getIcon.
 */
package org.alrania.integration.client.ui.core.window.action.resources;

import java.util.ListResourceBundle;

import javax.swing.Icon;

import org.alrania.application.ui.action.ActionDictionaryKeys;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.ui.util.ImageLoader;

public class Icons extends ListResourceBundle {

    /**
     * Package path given to the image loader; each file name passed to getIcon is resolved against
     * it.
     */
    private static final String ICON_PACKAGE = "org.alrania.integration.client.ui.core.window.action.resources.icons";

    /**
     * Built during class initialization, so getIcon runs for every file-backed entry as soon as
     * this class loads. The hand-written keys follow an "<id>.Icon.Small/Medium/Large" pattern,
     * and the Delete keys use a bare "Delete" prefix instead of an action id. Known servers has
     * only a small icon, with no medium or large entry in this table. The user profile keys use
     * the same id as UpdateUserProfileAction.ID.
     */
    private static final Object[][] contents = {
            { "Delete.Icon.Small", CommonIcons.DELETE_16 },
            { "Delete.Icon.Medium", CommonIcons.DELETE_24 },
            { "Delete.Icon.Large", CommonIcons.DELETE_32 },

            { ActionDictionaryKeys.smallIcon("action.core.Login"), getIcon("Login16_off.png") },
            { ActionDictionaryKeys.mediumIcon("action.core.Login"), getIcon("Login24_off.png") },
            { ActionDictionaryKeys.largeIcon("action.core.Login"), getIcon("Login32_off.gif") },

            { "action.core.LoginOn.Icon.Small", getIcon("Login16_on.png") },
            { "action.core.LoginOn.Icon.Medium", getIcon("Login24_on.png") },
            { "action.core.LoginOn.Icon.Large", getIcon("Login32_on.gif") },

            { "action.core.LoginOn.Https.Icon.Small", getIcon("Login16_on.png") },
            { "action.core.LoginOn.Https.Icon.Medium", getIcon("Login24_on.png") },
            { "action.core.LoginOn.Https.Icon.Large", getIcon("Login32_on.gif") },

            { ActionDictionaryKeys.smallIcon("action.core.LoginDebug"), getIcon("Login16_off.png") },
            { ActionDictionaryKeys.mediumIcon("action.core.LoginDebug"), getIcon("Login24_off.png") },
            { ActionDictionaryKeys.largeIcon("action.core.LoginDebug"), getIcon("Login32_off.gif") },

            { "action.core.LoginDebugOn.Icon.Small", getIcon("Login16_on.png") },
            { "action.core.LoginDebugOn.Icon.Medium", getIcon("Login24_on.png") },
            { "action.core.LoginDebugOn.Icon.Large", getIcon("Login32_on.gif") },

            { "action.core.LoginDebugOn.Https.Icon.Small", getIcon("Login16_on.png") },
            { "action.core.LoginDebugOn.Https.Icon.Medium", getIcon("Login24_on.png") },
            { "action.core.LoginDebugOn.Https.Icon.Large", getIcon("Login32_on.gif") },

            {
                    ActionDictionaryKeys.smallIcon("action.core.KnownServers"),
                    ClientIcons.SERVER_16 },

            {
                    ActionDictionaryKeys.smallIcon("action.core.UpdateUserProfile"),
                    ClientIcons.USER_PROFILE_16 },
            {
                    ActionDictionaryKeys.mediumIcon("action.core.UpdateUserProfile"),
                    ClientIcons.USER_PROFILE_24 },
            {
                    ActionDictionaryKeys.largeIcon("action.core.UpdateUserProfile"),
                    ClientIcons.USER_PROFILE_32 }
    };

    @Override
    protected Object[][] getContents() {
        // Returns the shared static array itself; ListResourceBundle builds its key lookup from
        // this one table.
        return contents;
    }

    /**
     * Static because the static contents table calls it while the class is still being
     * initialized.
     */
    private static Icon getIcon(String fileName) {
        return ImageLoader.getImageIcon(ICON_PACKAGE, fileName);
    }
}
