package org.alrania.integration.data.project.path;

import com.google.common.base.Optional;
import com.google.common.collect.Sets;

import java.util.Set;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;

/**
 * This class is the defined interface for creating paths to navigate the project model.
 */
public class ProjectPathQuery {

    private final IntegrationProject project;


    public ProjectPathQuery(final IntegrationProject project) {
        this.project = project;
    }


    /**
     * Search for a single item in the project matching the specified path.
     * 
     * @param rawPathString A string representation of the item to find. This path may contain wildcard characters
     * @return The first discovered item matching the path. If no items can be found, the result is absent.
     */
    public Optional<IntegrationEntity> findItem(final String rawPathString) {
        // Only the first match at each level is followed, and with wildcards which match that is
        // can vary. Invalid paths throw IllegalArgumentException.
        return new ProjectPath(rawPathString).search(project);
    }

    /**
     * Search for all items in the project matching the specified path.
     * 
     * @param rawPathString A string representation of the item(s) to find. This path may contain wildcard characters.
     * @return A set (0 or more) containing the items matching the path.
     */
    public Set<IntegrationEntity> findItems(final String rawPathString) {
        ProjectPath path = new ProjectPath(rawPathString);
        Set<IntegrationEntity> items = path.searchForItems(project);
        // Returns a fresh set that the caller may modify.
        return Sets.newHashSet(items);
    }

}
