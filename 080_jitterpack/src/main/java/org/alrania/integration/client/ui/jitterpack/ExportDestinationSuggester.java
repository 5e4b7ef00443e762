package org.alrania.integration.client.ui.jitterpack;

import com.google.common.collect.Maps;

import java.io.File;
import java.util.Map;

import org.alrania.integration.client.project.jitterpack.JitterPackConstants;
import org.alrania.integration.data.entity.id.IntegrationProjectId;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.system.SystemUtils;

/**
 * The file name chosen when exporting a project is kept in memory for
 * the current session.
 */
final class ExportDestinationSuggester {

    /**
     * A single shared instance for the session. The map lives as long as this class stays loaded.
     */
    private static final ExportDestinationSuggester INSTANCE =
            new ExportDestinationSuggester();

    /**
     * Keyed by project id. Only file names are stored, never folders.
     */
    private final Map<IntegrationProjectId, String> suggestedNames = Maps.newHashMap();

    private ExportDestinationSuggester() {

    }

    public static ExportDestinationSuggester instance() {
        return INSTANCE;
    }

    public void addDestination(IntegrationProject project, File destination) {
        String defaultName = JitterPackConstants.getSuggestedJitterpakName(project);

        // Only names that differ from the default are remembered. Choosing the default name again
        // forgets an earlier custom name, so later suggestions follow the default.
        if (defaultName.equals(destination.getName())) {
            suggestedNames.remove(project.getID());
        }
        else {
            suggestedNames.put(project.getID(), destination.getName());
        }
    }

    /**
     * @param currentDestination The current destination. May be {@code null}.
     * @return The suggested destination. This method never returns
     *         {@code null}.
     */
    public File getSuggestedDestination(
            IntegrationProject project, File currentDestination) {

        // The file name comes from the map; the folder comes from currentDestination.
        String name = getSuggestedJitterPackName(project);

        if (currentDestination == null) {
            // no current destination, suggest the home directory as
            // the location
            File home = SystemUtils.USER_HOME;
            return new File(home, name);
        }
        else if (currentDestination.isDirectory()) {
            // current destination is a folder, keep the same location
            return new File(currentDestination, name);
        }
        else {
            // current destination is a file, keep its parent location
            return new File(currentDestination.getParent(), name);
        }
    }

    private String getSuggestedJitterPackName(IntegrationProject project) {
        String name = suggestedNames.get(project.getID());

        if (name == null) {
            name = JitterPackConstants.getSuggestedJitterpakName(project);
        }

        return name;
    }
}
