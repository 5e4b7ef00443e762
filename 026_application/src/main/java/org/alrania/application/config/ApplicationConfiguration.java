/*
 * Gives static, lazily loaded access to the application's settings. The properties resource is
 * loaded on first use, wrapped in a SystemPropertiesDecorator and kept for the life of the class.
 * Typed getters convert the stored strings to booleans, ints, enums, classes and versions. The
 * preference factory and the app-dir provider are built once, from configured class names, and
 * cached. Lazy fields are set under the class lock, so concurrent first calls load or build each
 * one only once. Load failures and unusable enum or class values surface as the unchecked
 * ApplicationConfigurationException.
 */
package org.alrania.application.config;

import com.google.common.base.Strings;

import java.io.IOException;

import org.alrania.application.VersionFactory;
import org.alrania.application.appdir.AppDirLocationProvider;
import org.alrania.application.prefs.PreferenceFactory;
import org.alrania.util.properties.ReadOnlyProperties;
import org.alrania.util.properties.ReadOnlyPropertiesFactory;
import org.alrania.util.properties.SystemPropertiesDecorator;
import org.alrania.util.version.IllegalVersionException;
import org.alrania.util.version.Version;

/**
 * The application's static configuration, read once from the classpath resource
 * {@value #RESOURCE}. A Java system property of the same key overrides a value (-Dkey=value).
 * An empty value counts as unset for the named getters that may return null.
 */
public final class ApplicationConfiguration {

    public static final String RESOURCE = "ApplicationConfiguration.properties";

    /**
     * Null until the first getter runs; every getter reads through properties(), so no read can
     * happen before the load.
     */
    private static ReadOnlyProperties properties;
    private static PreferenceFactory preferenceFactory;
    private static AppDirLocationProvider appDirLocationProvider;

    /**
     * A failed load throws before the field is assigned, which leaves it null, so the next call
     * tries the load again.
     */
    private static synchronized ReadOnlyProperties properties() {
        if (properties == null) {
            try {
                properties = new SystemPropertiesDecorator(ReadOnlyPropertiesFactory.newInstance().load(RESOURCE));
            } catch (IOException e) {
                throw new ApplicationConfigurationException("Failed to load " + RESOURCE, e);
            }
        }
        return properties;
    }

    public static String getProductName() {
        return getString("Product.Name", null);
    }

    public static String getShortProductName() {
        // Falls back to the full product name, which may itself be null. getProductName is
        // evaluated even when a short name is set.
        return getString("Product.ShortName", getProductName());
    }

    public static String getCompanyName() {
        return getString("Company.Name", null);
    }

    public static String getSupportUrl() {
        // emptyToNull turns a key that is present with an empty value into null, so callers only
        // need to check for null.
        return Strings.emptyToNull(getString("Support.Url", null));
    }

    /**
     * Null unless a title is configured; the main window then builds its own.
     */
    public static String getMainWindowTitle() {
        return Strings.emptyToNull(getString("MainWindow.Title", null));
    }

    /**
     * Null unless a JavaHelp help set is configured.
     */
    public static String getHelpSetName() {
        return Strings.emptyToNull(getString("HelpSet.Name", null));
    }

    /**
     * Binds the preferences of the whole application to the configured application class.
     */
    public static synchronized PreferenceFactory getPreferenceFactory() {
        if (preferenceFactory == null) {
            // An unset key makes getClass return null, and that null is passed to the factory as
            // it is.
            preferenceFactory = new PreferenceFactory(getClass("Preferences.ApplicationClass", Object.class));
        }
        return preferenceFactory;
    }

    public static synchronized AppDirLocationProvider getAppDirLocationProvider() {
        if (appDirLocationProvider == null) {
            // Unlike the preference factory, an unset key is an error here: newInstance throws
            // instead of returning null.
            appDirLocationProvider = newInstance("AppDir.LocationProvider", AppDirLocationProvider.class);
        }
        return appDirLocationProvider;
    }

    public static String getString(String key, String defaultValue) {
        return properties().getString(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return properties().getBoolean(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return properties().getInt(key, defaultValue);
    }

    /**
     * Matches the constant's name exactly; an unknown name is a configuration error.
     */
    public static <T extends Enum<T>> T getEnum(String key, Class<T> type, T defaultValue) {
        // Unset and empty both mean the default. The value is trimmed, so " DEBUG " matches a
        // constant named DEBUG, but "debug" does not match it.
        String value = Strings.emptyToNull(getString(key, null));
        if (value == null) {
            return defaultValue;
        }
        try {
            return Enum.valueOf(type, value.trim());
        } catch (IllegalArgumentException e) {
            throw new ApplicationConfigurationException("Invalid value of " + key + ": " + value, e);
        }
    }

    /**
     * Null when the key is unset. Throws ApplicationConfigurationException when the class cannot be
     * loaded, and ClassCastException when it is not a {@code type}.
     */
    public static <T> Class<? extends T> getClass(String key, Class<T> type) {
        String name = Strings.emptyToNull(getString(key, null));
        if (name == null) {
            return null;
        }
        try {
            // The one-argument Class.forName uses this class's loader and runs the loaded class's
            // static initialisers. Because the name is trimmed, trailing spaces in the file do no
            // harm.
            return Class.forName(name.trim()).asSubclass(type);
        } catch (ClassNotFoundException e) {
            throw new ApplicationConfigurationException("Invalid class name in " + key + ": " + name, e);
        }
    }

    /**
     * Throws IllegalVersionException when the key is unset or not a version.
     */
    public static Version getVersion(String key) throws IllegalVersionException {
        String value = Strings.emptyToNull(getString(key, null));
        if (value == null) {
            throw new IllegalVersionException("No version is configured under " + key);
        }
        // The value is trimmed before parsing, so " 2.1.0 " is read as 2.1.0.
        return VersionFactory.fromString(value.trim());
    }

    /**
     * Returns defaultValue when the key is unset or not a version.
     */
    public static Version getVersion(String key, Version defaultValue) {
        try {
            // getVersion(key) raises IllegalVersionException both for an unset key and for a
            // malformed value, so both cases fall back to the default here.
            return getVersion(key);
        } catch (IllegalVersionException e) {
            return defaultValue;
        }
    }

    /**
     * Needs a no-argument constructor that is accessible from here. A missing or private
     * constructor, an abstract class or a constructor that throws all become
     * ApplicationConfigurationException.
     */
    private static <T> T newInstance(String key, Class<T> type) {
        Class<? extends T> clazz = getClass(key, type);
        if (clazz == null) {
            throw new ApplicationConfigurationException("No class is configured under " + key);
        }
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new ApplicationConfigurationException("Failed to create the " + key + " " + clazz.getName(), e);
        }
    }

    /**
     * Private, so the class is used only through its static members.
     */
    private ApplicationConfiguration() {
    }
}
