/*
 * Builds string and icon resource objects from resource bundles or properties files, sending every
 * load failure to one handler that reports it through FatalConfigurationError. Each loader method
 * wraps construction in a try block and returns null only if that handler returns without
 * throwing.
 */
package org.alrania.application.ui.resources;

import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Set;

import org.alrania.application.config.FatalConfigurationError;
import org.alrania.ui.IconProvider;
import org.alrania.ui.MnemonicStringFactory;
import org.alrania.ui.PropertiesBasedIconProvider;
import org.alrania.ui.ResourceBundleIconProvider;
import org.alrania.ui.ResourceBundleStringResources;
import org.alrania.ui.StringResources;

public final class ResourceLoader {

    /**
     * Every StringResources built here shares this factory, which treats '&' as the mnemonic
     * marker.
     */
    public static final MnemonicStringFactory MNEMONIC_FACTORY = MnemonicStringFactory.newCharMarkerFactory('&');

    /**
     * Looks up the bundle for the default locale; when keys is not null, every key the bundle
     * reports, parent bundle keys included, is added to that set.
     */
    public ResourceBundle load(final String name, final Set<Object> keys) {
        try {
            final ResourceBundle bundle = ResourceBundle.getBundle(name);
            if (keys != null) {
                final Enumeration<String> e = bundle.getKeys();
                while (e.hasMoreElements()) {
                    keys.add(e.nextElement());
                }
            }
            return bundle;
        } catch (Exception e) {
            handleBundleException(name, e);
            // Reached only if the error handler returns instead of throwing.
            return null;
        }
    }

    public ResourceBundle load(final String name) {
        return load(name, null);
    }

    public StringResources loadStringsFromResourceBundle(final String name) {
        try {
            return new ResourceBundleStringResources(name, MNEMONIC_FACTORY);
        } catch (Exception e) {
            handleBundleException(name, e);
            return null;
        }
    }

    public IconProvider loadIconsFromResourceBundle(final String name) {
        try {
            return new ResourceBundleIconProvider(name);
        } catch (Exception e) {
            handleBundleException(name, e);
            return null;
        }
    }

    public IconProvider loadIconsFromPropertiesFile(final String filePath, final String packageName) {
        try {
            return new PropertiesBasedIconProvider(filePath, packageName);
        } catch (Exception e) {
            // The file path, not the package name, ends up in the error message.
            handleBundleException(filePath, e);
            return null;
        }
    }

    /**
     * The message names whichever resource failed, for example "Failed to load the resource bundle
     * org.alrania.application.ui.resources.Strings".
     */
    private void handleBundleException(final String name, final Exception exception) {
        final String message = "Failed to load the resource bundle " + name;
        FatalConfigurationError.throwError(5, ResourceLoader.class, exception, message);
    }

}
