/*
 * Orders pipeline plugin manifests alphabetically, ignoring case, by display name, or by plugin
 * name when the display name is null or empty; the comparator keeps no state.
 */
package org.alrania.integration.plugin.pipeline;

import java.util.Comparator;

import org.apache.commons.lang.StringUtils;

public final class ManifestComparators {

    public static final Comparator<PipelinePluginManifest> DISPLAY_NAME
            = new Comparator<PipelinePluginManifest>() {
        @Override
        public int compare(final PipelinePluginManifest object1,
                           final PipelinePluginManifest object2) {
            return getStringToCompare(object1).compareToIgnoreCase(getStringToCompare(object2));
        }

        private String getStringToCompare(final PipelinePluginManifest manifest) {
            String nameToCompare = manifest.getDisplayName();
            if (StringUtils.isEmpty(nameToCompare)) {
                nameToCompare = manifest.getName();
            }
            // A manifest with neither name compares as the empty string, so it sorts before every
            // named manifest instead of throwing.
            if (nameToCompare == null) {
                nameToCompare = "";
            }
            return nameToCompare;
        }
    };

    private ManifestComparators() {
        // constant class
    }
}
