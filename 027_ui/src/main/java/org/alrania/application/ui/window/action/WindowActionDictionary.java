package org.alrania.application.ui.window.action;

import java.text.MessageFormat;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.ui.action.ActionDictionary;
import org.alrania.application.ui.action.NewResourceBasedActionDictionary;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.MnemonicStringFactory;
import org.alrania.ui.ResourceBundleIconProvider;
import org.alrania.ui.ResourceBundleStringResources;

/**
 * Utility class for collecting dictionaries for ID's specific to window actions.
 */
public final class WindowActionDictionary {
    /**
     * Resource bundle base name for the action icons.
     */
    private static final String ICONS = "org.alrania.application.ui.window.action.resources.Icons";

    /**
     * Resource bundle base name for action names and tool tips, read through the application's
     * mnemonic factory.
     */
    private static final String STRINGS = "org.alrania.application.ui.window.action.resources.Strings";

    /**
     * Dictionary of all the actions on the window.
     */
    public static final ActionDictionary DICTIONARY = new DictionaryImpl();

    /**
     * Action dictionary implementation for window actions.
     */
    private static final class DictionaryImpl extends NewResourceBasedActionDictionary {
        public DictionaryImpl() {
            super(new ResourceBundleStringResources(STRINGS, ApplicationResources.MNEMONIC_FACTORY),
                new ResourceBundleIconProvider(ICONS), null);
        }

        /*
         * @see org.alrania.application.ui.action.NewResourceBasedActionDictionary#getName(java.lang.String)
         */
        @Override
        public MnemonicString getName(final String id) {
            // The bundle name is read first, and only action.About is altered afterwards.
            MnemonicString name = super.getName(id);
            if ("action.About".equals(id)) {
                // The About action's name includes the short product name.
                MnemonicStringFactory factory = ApplicationResources.MNEMONIC_FACTORY;
                // Escaped so characters in the product name are not treated as mnemonic markers.
                String platformName = factory.escape(ApplicationConfiguration.getShortProductName());
                // The About text is a MessageFormat pattern with {0} for the product name.
                // Apostrophes in it must be doubled.
                name = factory.fromString(MessageFormat.format(name.getText(), platformName));
            }
            return name;
        }
    }

    /**
     * There are no {@code WindowActionDictionary} instances.
     */
    private WindowActionDictionary() {}
}
