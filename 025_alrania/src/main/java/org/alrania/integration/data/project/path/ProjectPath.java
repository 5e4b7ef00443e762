package org.alrania.integration.data.project.path;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;

/**
 * ProjectPath provides methods for querying the project model. Paths are similar to URLs in that the separator is
 * forward slash characters (/). For non-leaf paths, the last forward slash is required (i.e. to denote a folder path).
 * If the path is for a specific item (leaf), no forward slash is added. For example, if the projects looks like this:
 * 
 * /Resources/ / One / Two / items
 * 
 * You can search for specific endpoints with the following paths:
 * 
 * /Resources/One/Two/items /Resources/One/Two
 * 
 * You can search for folders with the following paths:
 * 
 * /Resources/One/Two/ /Resources/One/ /Resources/
 * 
 * Invalid path constructs are rejected with an IllegalArgumentException.
 * 
 * We are also adding support for two different types of wildcards:
 * 
 * 1) Traditional wildcards, which match characters within the name of a single item: (*) matches zero or more
 * characters, (+) matches one or more characters.
 * 
 * Example path: /Resources/C*, would match Customers and C. If there are folders named Customers in various
 * places, it will match all of these folders.
 * 
 * 
 * 2) Special wildcard, where we match one or more instances of any item at any level (e.g. sub-folders). The wildcard
 * is specified with a double forward-slash: (//)
 * 
 * Example path using any-level filter: /Resources//Customers, would match /Resources/One/Customers,
 * /Resources/One/Two/Customers, etc... according to the project structure in the example above.
 * 
 * Example path using regular wildcard: /Resources/*\/items, would only match the following: /Resources/One/items. The
 * reason is that the regular wildcards (*) only work one level at a time. This should match at least one thing, since
 * the Resources directory should always exist at the root level.
 * 
 * Unfortunately, we need to escape our control characters, since they're also used in Windows and Linux file systems.
 * Furthermore, a blank name is considered invalid and will be silently ignored.
 */
final class ProjectPath {

    // This is a list of the individual parts of the path
    private final ImmutableList<PathParticle> particles;


    /**
     * Invalid paths throw IllegalArgumentException from the tokenizer. Example: "/Resources/One/"
     * gives Resources (ROOT) and One (FOLDER); "/Resources/One" gives Resources (ROOT) and One
     * (FOLDER_OR_LEAF); "/" and "" give no particles.
     */
    public ProjectPath(final String path) {
        particles = new Builder(path).get();
    }


    public boolean isPathToFolder() {
        // An empty path is never a folder path.
        return !particles.isEmpty() && lastParticle().isFolder();
    }

    private PathParticle lastParticle() {
        return particles.get(particles.size() - 1);
    }

    public boolean hasWildcards() {
        for (PathParticle particle : particles) {
            if (particle.hasWildcard()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Search for a specific IntegrationEntity matching this path in the specified project.
     */
    public Optional<IntegrationEntity> search(final IntegrationProject root) {
        // An empty path finds nothing.
        return particles.isEmpty() ? Optional.<IntegrationEntity> absent() : searchDown(root, 0);
    }

    /**
     * Follows only the first match at each level and never tries other matching siblings. The
     * result can therefore be absent although another branch would match.
     */
    private Optional<IntegrationEntity> searchDown(final IntegrationEntity root, final int index) {
        PathParticle particle = particles.get(index);
        IntegrationEntity firstMatch = particle.findMatchingChild(root);
        if (firstMatch == null) {
            return Optional.absent();
        }
        if (index == particles.size() - 1) {
            return Optional.of(firstMatch);
        } else {
            return searchDown(firstMatch, index + 1);
        }
    }

    /**
     * Search for IntegrationEntities matching this path in the specified project.
     */
    public Set<IntegrationEntity> searchForItems(final IntegrationProject root) {
        return particles.isEmpty() ? new HashSet<IntegrationEntity>() : searchDownForItems(root, 0);
    }

    /**
     * Unlike searchDown, every matching branch is explored. Results from different branches are
     * merged, and duplicates collapse in the set.
     */
    private Set<IntegrationEntity> searchDownForItems(final IntegrationEntity root, final int index) {
        PathParticle part = particles.get(index);
        Set<IntegrationEntity> children = part.findMatchingChildren(root);
        if (index == particles.size() - 1) {
            return children;
        }
        Set<IntegrationEntity> results = Sets.newHashSet();
        for (IntegrationEntity child : children) {
            results.addAll(searchDownForItems(child, index + 1));
        }
        return results;
    }

    /**
     * Convert the specified IntegrationEntity to a string path representation.
     */
    public static String toPathString(IntegrationEntity child) {
        // Read from the starting entity before the loop replaces child with its ancestors.
        boolean folder = child instanceof Folder;

        // Add each item to the front of a linked list until we hit the project
        LinkedList<String> path = Lists.newLinkedList();
        while (child != null && !(child instanceof IntegrationProject)) {
            String childName = child.getName();
            // Escape any special characters
            childName = childName.replaceAll("\\\\", "\\\\\\\\");
            // Backslashes were doubled first, so the backslashes added here are not doubled again.
            // Example: a name a/b* becomes a\/b\*.
            childName = childName.replaceAll("/", "\\\\/");
            childName = childName.replaceAll("\\*", "\\\\*");
            childName = childName.replaceAll("\\+", "\\\\+");
            path.addFirst(childName);
            child = child.getParent();
        }

        // Join the path parts together
        String joinedPath = StringUtils.join(path, "/");
        // The result has no leading slash, e.g. Resources/One/Two/ for folder Two. Parsing drops a
        // leading empty token, so both forms read the same.
        if (folder) {
            joinedPath = joinedPath + '/';
        }
        return joinedPath;
    }


    /**
     * Turns tokens into particles. The first is always ROOT, and the last is FOLDER_OR_LEAF unless
     * the path ends with a separator; the rest are FOLDER.
     */
    private static class Builder {
        private final List<PathParticle> particles = Lists.newArrayList();
        private boolean lastParticleIsFolder;


        public Builder(final String pathString) {
            String[] tokens = tokenizePath(pathString);
            if (tokens.length == 0) {
                return;
            }
            int lastIndex = tokens.length - 1;
            // Must be set before the loop, because getType reads it for the last token.
            lastParticleIsFolder = tokens[lastIndex].isEmpty();
            for (int i = 0; i < tokens.length; ++i) {
                processPart(tokens[i], i == 0, i == lastIndex);
            }
        }

        private static String[] tokenizePath(final String pathString) {
            List<String> pathTokens = new ProjectPathTokenizer().tokenize(pathString);
            // The leading empty token is removed before the array size is read, so the array has
            // no trailing null slot.
            return ignoreLeadingEmptyToken(pathTokens).toArray(new String[pathTokens.size()]);
        }

        private static List<String> ignoreLeadingEmptyToken(final List<String> pathTokens) {
            if (!pathTokens.isEmpty() && pathTokens.get(0).isEmpty()) {
                // allow for the first token to be empty (the path following the path separator can be treated as an absolute one)
                pathTokens.remove(0);
            }
            return pathTokens;
        }

        private void processPart(final String pathPart, final boolean isFirstParticle, final boolean isLastParticle) {
            // The tokenizer turns a doubled separator into an any-level token, so an empty token
            // can only be the trailing one that marks a folder path.
            if (pathPart.isEmpty()) {
                // can only happen on trailing empty token
                assert isLastParticle;
                return;
            }
            PathParticle.Type type = getType(isFirstParticle, isLastParticle);
            particles.add(new PathParticle(pathPart, type));
        }

        private PathParticle.Type getType(final boolean isFirstParticle, final boolean isLastParticle) {
            // A one-part path is ROOT even when it could act as a leaf.
            if (isFirstParticle) {
                return PathParticle.Type.ROOT;
            }
            boolean actLikeFolder = isLastParticle && !lastParticleIsFolder;
            return actLikeFolder ? PathParticle.Type.FOLDER_OR_LEAF : PathParticle.Type.FOLDER;
        }

        public ImmutableList<PathParticle> get() {
            return ImmutableList.copyOf(particles);
        }
    }

}
