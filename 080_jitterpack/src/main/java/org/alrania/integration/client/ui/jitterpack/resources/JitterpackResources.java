/*
 * Loads the jitterpack string bundle and the import and export icons once, in static initialisers,
 * so every user shares the same instances. getString looks up a key in that bundle, and
 * formatMessage runs the looked-up pattern through MessageFormat with the given values.
 */
package org.alrania.integration.client.ui.jitterpack.resources;

import java.text.MessageFormat;

import javax.swing.Icon;

import org.alrania.application.ui.resources.ResourceLoader;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.ui.StringResources;

public final class JitterpackResources {

    public static final StringResources STRINGS = loadStrings();

    /**
     * The bundle name is a fully qualified base name, so the properties files must sit in the
     * resources package on the classpath.
     */
    private static StringResources loadStrings() {
        final String bundleName = "org.alrania.integration.client.ui.jitterpack.resources.Strings";

        return new ResourceLoader().loadStringsFromResourceBundle(bundleName);
    }

    public static final Icon EXPORT_16 = ClientIcons.getIcon("Jitterpak.Export.16");
    public static final Icon EXPORT_24 = ClientIcons.getIcon("Jitterpak.Export.24");
    public static final Icon EXPORT_32 = ClientIcons.getIcon("Jitterpak.Export.32");
    public static final Icon IMPORT_16 = ClientIcons.getIcon("Jitterpak.Import.16");
    public static final Icon IMPORT_24 = ClientIcons.getIcon("Jitterpak.Import.24");
    public static final Icon IMPORT_32 = ClientIcons.getIcon("Jitterpak.Import.32");

    public static String getString(String stringId) {
        return STRINGS.getString(stringId);
    }

    /**
     * For example, a pattern "{0} of {1}" with the values 3 and 5 yields "3 of 5". MessageFormat
     * treats single quotes as escapes, so a literal apostrophe must be doubled in the bundle text.
     */
    public static String formatMessage(String stringId, Object... values) {
        return MessageFormat.format(getString(stringId), values);
    }

    private JitterpackResources() {
    }
}
