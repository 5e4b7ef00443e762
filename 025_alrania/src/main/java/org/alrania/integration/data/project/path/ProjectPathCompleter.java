package org.alrania.integration.data.project.path;

import com.google.common.base.Optional;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.lang.KongaStringUtils;

/**
 * Provides autocompletion/mapping capability for the various paths.
 */
public final class ProjectPathCompleter {

    private final IntegrationProject project;


    public ProjectPathCompleter(final IntegrationProject project) {
        this.project = project;
    }

    /**
     * Attempt to complete the given path against the project. A path containing wildcards is returned unchanged. A
     * path to an existing item is returned in its normalized form. Otherwise a wildcard is appended and the path of
     * the single match, or the longest common start of all matching paths, is returned.
     * 
     * Sometimes, none of the conditions match, in which case, we have no choice but to pass the path back.
     */
    public String complete(final String path) {
        // An invalid path throws IllegalArgumentException from the parser rather than being
        // returned unchanged.
        ProjectPath projPath = new ProjectPath(path);
        if (projPath.hasWildcards()) {
            return path;
        }
        if (projPath.isPathToFolder()) {
            // Try once more by adding a wildcard
            return addWildcardAndTryCompleteAgain(path);
        }
        // A found item is returned in normalized form: names as stored, special characters
        // escaped, no leading slash.
        Optional<IntegrationEntity> entity = projPath.search(project);
        if (entity.isPresent()) {
            // We found a valid path
            return ProjectPath.toPathString(entity.get());
        }
        // No valid path, so try again with various suffixes
        return addWildcardAndTryCompleteAgain(path);
    }

    // Append a wildcard to the incoming path, then do another search for a path that would match
    private String addWildcardAndTryCompleteAgain(final String path) {
        // The appended star is unescaped, so it acts as a wildcard, e.g. "/Resources/Cu" becomes
        // "/Resources/Cu*".
        ProjectPath projPath = new ProjectPath(path + '*');
        Set<IntegrationEntity> searchResults = projPath.searchForItems(project);
        if (searchResults.isEmpty()) {
            // No valid path found, return unmodified path
            return path;
        }
        if (searchResults.size() == 1) {
            // One result found to match the above path, so return that as the match
            return ProjectPath.toPathString(Iterables.get(searchResults, 0));
        }
        // Multiple results: search for the common start of all result paths
        List<String> searchResultPaths = Lists.newArrayList();
        for (IntegrationEntity e : searchResults) {
            searchResultPaths.add(ProjectPath.toPathString(e));
        }
        // Several matches under different names yield only their shared start, so the result may
        // end in a partial name.
        return KongaStringUtils.findLongestCommonStartFragment(searchResultPaths, true);
    }

}
