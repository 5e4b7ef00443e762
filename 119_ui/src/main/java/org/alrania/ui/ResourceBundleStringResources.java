/*
 * Resolves strings from a resource bundle, falling back to parent StringResources in the order
 * they were added, and wraps results as MnemonicString through the supplied factory.
 */
package org.alrania.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import org.alrania.collections.KongaSetUtils;

/**
 * A string resource backed by a JAVA resource bundle.
 * 
 */
public class ResourceBundleStringResources implements StringResources {
    private final ResourceBundle bundle;
    private final Set<String> existingKeys;
    private final MnemonicStringFactory mnemonicFactory;
    private List<StringResources> parents;

    public ResourceBundleStringResources(String baseName,
            MnemonicStringFactory mnemonicFactory) {

        this.bundle = ResourceBundle.getBundle(baseName);
        this.existingKeys = KongaSetUtils.asSet(bundle.getKeys());
        this.mnemonicFactory = mnemonicFactory;
    }

    public MnemonicStringFactory getMnemonicsFactory() {
        return mnemonicFactory;
    }

    public boolean contains(String key) {
        return existingKeys.contains(key);
    }

    public String getString(String key) {
        // A missing key yields the key wrapped in exclamation marks, so "ok" shows as "!ok!"
        // instead of failing.
        return getString(key, "!" + key + "!");
    }

    public String getString(String key, String defaultValue) {
        if (contains(key)) {
            return bundle.getString(key);
        }
        if (parents != null) {
            for (StringResources parent : parents) {
                // The first parent whose contains accepts the key answers it; the caller's default
                // is not passed on to that parent.
                if (parent.contains(key)) {
                    return parent.getString(key);
                }
            }
        }
        return defaultValue;
    }

    public MnemonicString getMnemonicString(String key) {
        String s = getString(key);
        if (s == null) {
            return null;
        }
        // Missing keys still produce a MnemonicString, built from the "!key!" placeholder.
        return mnemonicFactory.fromString(s);
    }

    public void addParent(StringResources parentResources) {
        if (parentResources == null) {
            return;
        }
        // The list is created on the first non-null parent; null arguments are ignored above.
        if (parents == null) {
            parents = new ArrayList<StringResources>();
        }
        parents.add(parentResources);
    }
}
