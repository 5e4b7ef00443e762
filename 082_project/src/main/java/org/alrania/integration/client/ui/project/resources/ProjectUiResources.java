package org.alrania.integration.client.ui.project.resources;

import java.text.MessageFormat;

import javax.swing.Icon;

import org.alrania.application.ui.resources.ResourceLoader;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.ui.StringResources;

/**
 * This is a final class that provides access to string resources and icons
 * that apply to the UI of the project module.
 */
public final class ProjectUiResources {

    /**
     * Loaded once when the class initializes; getString and formatMessage both read from this one
     * instance.
     */
    public static final StringResources STRINGS = loadStrings();


    private static StringResources loadStrings() {
        return new ResourceLoader().loadStringsFromResourceBundle(
            "org.alrania.integration.client.ui.project.resources.Strings");
    }

    public static final Icon PROJECT_16 = EntityIcons.forType(
        EntityType.Project).getDefaultIcon(EntityIcons.Size.SMALL);


    /**
     * This is a final class that doesn't need to be instantiated.
     */
    private ProjectUiResources() {
        // Do nothing.
    }

    public static String getString(String key) {
        return STRINGS.getString(key);
    }

    /**
     * The looked-up string is used as a MessageFormat pattern. {0} in the resource text is
     * replaced by the first element of args, and a literal apostrophe in it has to be doubled.
     */
    public static String formatMessage(String key, Object ... args) {
        return MessageFormat.format(getString(key), args);
    }
}
