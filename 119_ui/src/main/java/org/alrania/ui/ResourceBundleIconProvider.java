/*
 * Looks icons up in a resource bundle and, for keys it lacks, asks parent providers in the order
 * they were added, returning the first non-null icon or null.
 */
package org.alrania.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.Icon;

import org.alrania.collections.KongaSetUtils;

/**
 * An icon provider backed by a JAVA resource bundle.
 * 
 */
public class ResourceBundleIconProvider implements IconProvider {
    private final ResourceBundle bundle;
    private final Set<String> existingKeys;
    private List<IconProvider> parents;

    public ResourceBundleIconProvider(String baseName) {
        bundle = ResourceBundle.getBundle(baseName);
        // Key set taken once at construction; it includes keys the bundle inherits from its parent
        // bundles.
        existingKeys = KongaSetUtils.asSet(bundle.getKeys());
    }

    public Icon getIcon(String key) {
        if (existingKeys.contains(key)) {
            // A bundle entry that is not an Icon fails here with ClassCastException.
            return (Icon) bundle.getObject(key);
        }
        if (parents != null) {
            for (IconProvider parent : parents) {
                Icon s = parent.getIcon(key);
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }

    public void addParent(IconProvider iconProvider) {
        if (iconProvider == null) {
            return;
        }
        if (parents == null) {
            parents = new ArrayList<IconProvider>();
        }
        parents.add(iconProvider);
    }
}
