/*
 * Resolves action ids to display names, tooltips, icons and accelerators by asking three
 * dictionaries in a fixed order and returning the first non-null answer. The string and icon
 * bundles are loaded once, during class initialisation, and the loader is dropped after that. The
 * first source builds "New.<type>" entries for entity types at construction. The second wraps the
 * loaded bundles, and the third forwards to the activity dictionary. Because each lookup stops at
 * the first hit, an id known to more than one source always gets the earlier source's value.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.action.ActionDictionary;
import org.alrania.application.ui.action.NewResourceBasedActionDictionary;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.resources.ResourceLoader;
import org.alrania.integration.activity.ui.core.action.ActivityActionDictionary;
import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.ui.IconProvider;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.StringResources;

public final class InterchangeActionDictionary {
    /**
     * Not final so the static block can clear it. Static initialisers run in textual order, so
     * both bundles below are loaded before the assignment to null.
     */
    private static ResourceLoader loader = new ResourceLoader();
    private static final StringResources stringResources = loader.loadStringsFromResourceBundle(
            "org.alrania.integration.client.ui.interchange.core.action.resources.Strings");
    private static final IconProvider iconProvider = loader.loadIconsFromResourceBundle(
            "org.alrania.integration.client.ui.interchange.core.action.resources.Icons");
    static {
        // After this point, any later use of loader would see null.
        loader = null;
    }

    /**
     * Declared after stringResources and iconProvider on purpose. DictionaryImpl reads both while
     * it is built, so moving this line above them would pass nulls.
     */
    public static final ActionDictionary DICTIONARY = new DictionaryImpl();

    private InterchangeActionDictionary() {
    }

    private static class DictionaryImpl implements ActionDictionary {

        /**
         * Order sets priority: generated entity names and icons win over bundle entries, and the
         * activity dictionary is consulted last.
         */
        private final ActionDictionary[] dictionaries = {
                new NewEntityActionDictionary(),
                new NewResourceBasedActionDictionary(stringResources, iconProvider, null),
                ActivityActionDictionary.DICTIONARY
        };

        public DictionaryImpl() {
            // nothing to do
        }

        @Override
        public Icon getLargeIcon(final String id) {
            // Each getter repeats this walk and returns null only when no source knows the id, so
            // callers must handle null.
            for (final ActionDictionary dictionary : dictionaries) {
                final Icon icon = dictionary.getLargeIcon(id);
                if (icon != null)
                    return icon;
            }
            return null;
        }

        @Override
        public Icon getMediumIcon(final String id) {
            for (final ActionDictionary dictionary : dictionaries) {
                final Icon icon = dictionary.getMediumIcon(id);
                if (icon != null)
                    return icon;
            }
            return null;
        }

        @Override
        public Icon getSmallIcon(final String id) {
            for (final ActionDictionary dictionary : dictionaries) {
                final Icon icon = dictionary.getSmallIcon(id);
                if (icon != null)
                    return icon;
            }
            return null;
        }

        @Override
        public MnemonicString getName(final String id) {
            for (final ActionDictionary dictionary : dictionaries) {
                final MnemonicString name = dictionary.getName(id);
                if (name != null)
                    return name;
            }
            return null;
        }

        public ActionDictionary getParent() {
            return null;
        }

        @Override
        public String getToolTip(final String id) {
            for (final ActionDictionary dictionary : dictionaries) {
                final String name = dictionary.getToolTip(id);
                if (name != null)
                    return name;
            }
            return null;
        }

        @Override
        public KeyStroke getAccelerator(String id) {
            for (final ActionDictionary dictionary : dictionaries) {
                final KeyStroke accelerator = dictionary.getAccelerator(id);
                if (accelerator != null)
                    return accelerator;
            }
            return null;
        }
    }

    /**
     * Builds every name and icon once, in the constructor, so each lookup is a plain map read.
     */
    private static class NewEntityActionDictionary implements ActionDictionary {

        private final Map<String, Icon> smallIcons = Maps.newHashMap();
        private final Map<String, Icon> mediumIcons = Maps.newHashMap();
        private final Map<String, Icon> largeIcons = Maps.newHashMap();
        private final Map<String, MnemonicString> names = Maps.newHashMap();

        public NewEntityActionDictionary() {
            for (final EntityType type : types()) {
                final EntityIcons icons = EntityIcons.forType(type);
                // The id uses the type's string form. With the default enum toString, the Folder
                // type gives "New.Folder", which is the ID that NewFolderAction registers.
                final String id = "New." + type;

                // All four maps get the same key set, one entry per type from types().
                names.put(id, createName(type));
                smallIcons.put(id, icons.getIcon(EntityIcons.Category.VALID, EntityIcons.Size.SMALL));
                mediumIcons.put(id, icons.getIcon(EntityIcons.Category.VALID, EntityIcons.Size.MEDIUM));
                largeIcons.put(id, icons.getIcon(EntityIcons.Category.VALID, EntityIcons.Size.LARGE));
            }
        }

        private MnemonicString createName(final EntityType type) {
            String name = type.getMnemonicString();
            // Only in data-loader mode, and never for SalesforceConnector, the leading "Salesforce
            // " is stripped. For example, "Salesforce X" becomes "New X", while a name without
            // that prefix is kept whole.
            if (ClientInfo.isDataLoader() &&
                    type != EntityType.SalesforceConnector &&
                    name.startsWith("Salesforce "))
                name = StringUtils.substringAfter(name, "Salesforce ");

            return ApplicationResources.MNEMONIC_FACTORY.fromString("New " + name);
        }

        /**
         * Every EntityType except RootFolder. The HashSet gives no fixed order, which is harmless
         * here because results go into maps.
         */
        private static Iterable<EntityType> types() {
            final Set<EntityType> standardEntities = Sets.newHashSet(EntityType.values());
            standardEntities.remove(EntityType.RootFolder);
            return standardEntities;
        }

        @Override
        public Icon getLargeIcon(final String id) {
            return largeIcons.get(id);
        }

        @Override
        public Icon getMediumIcon(final String id) {
            return mediumIcons.get(id);
        }

        @Override
        public MnemonicString getName(final String id) {
            return names.get(id);
        }

        public ActionDictionary getParent() {
            return null;
        }

        @Override
        public Icon getSmallIcon(final String id) {
            return smallIcons.get(id);
        }

        /**
         * Returns null here, and for accelerators, so those lookups fall through to the bundle and
         * activity dictionaries.
         */
        @Override
        public String getToolTip(final String id) {
            return null;
        }

        @Override
        public KeyStroke getAccelerator(String id) {
            return null;
        }
    }
}
