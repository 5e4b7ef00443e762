/*
 * Describes why one required plugin is not usable. missing is fatal; versionTooLow is not fatal
 * and carries both versions in its localized text. The natural ordering sorts by fatality first
 * and then by message.
 */
package org.alrania.integration.client.plugin.ui.pipeline.view;

import org.alrania.integration.client.plugin.ui.resources.PluginUiResources;
import org.alrania.util.version.Version;

final class AvailabilityProblem
implements Comparable<AvailabilityProblem> {

    public static AvailabilityProblem missing(final String pluginName) {

        return new AvailabilityProblem(true, pluginName, PluginUiResources
                .getString("RequiredPluginsView.Problem.Missing"));
    }

    public static AvailabilityProblem versionTooLow(final String pluginName,
            final Version requiredVersion, final Version availableVersion) {

        return new AvailabilityProblem(false, pluginName, PluginUiResources.format(
                "RequiredPluginsView.Problem.Version", requiredVersion, availableVersion));
    }

    /**
     * True only for problems built by missing; it drives the error or warning icon and the
     * ordering.
     */
    public final boolean fatal;

    public final String  pluginName;

    public final String  problem;

    private AvailabilityProblem(final boolean fatal, final String pluginName, final String problem) {

        this.fatal = fatal;
        this.pluginName = pluginName;
        this.problem = problem;
    }

    @Override
    public int compareTo(final AvailabilityProblem other) {

        return getCompareString().compareToIgnoreCase(other.getCompareString());
    }

    private String getCompareString() {

        // The "0" or "1" prefix makes every non-fatal problem sort before every fatal one in
        // ascending order. Ties are broken by message text ignoring case, and the plugin name
        // plays no part.
        return (fatal ? "1" : "0") + problem;
    }
}
