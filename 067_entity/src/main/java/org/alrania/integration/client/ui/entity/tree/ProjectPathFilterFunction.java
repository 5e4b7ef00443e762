/*
 * Turns a user's filter text into a tree filter over one or more projects. Blank text yields null,
 * meaning no filter. Otherwise a FilterImpl collects the matching entities once and wraps them in
 * a MatchingItemsTreeFilter, and the result is wrapped in MemoizingKongaTreeFilter. Text that
 * contains a slash is first tried as a project path query; when that finds nothing, the entities
 * (and the project itself) whose names contain the trimmed text, ignoring case, are used instead.
 */
package org.alrania.integration.client.ui.entity.tree;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;

import org.alrania.collections.Iterables2;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectPathFilter;
import org.alrania.string.StringMatcherPredicate;
import org.alrania.string.StringMatchers;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeFilter;
import org.alrania.ui.widget.tree.KongaTreeFilter2;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.MemoizingKongaTreeFilter;

public final class ProjectPathFilterFunction implements Function<String, KongaTreeFilter> {

    /**
     * Stored as a set, so a duplicate project is searched only once.
     */
    private final Set<IntegrationProject> projects;

    public ProjectPathFilterFunction(IntegrationProject project) {
        this.projects = Sets.newHashSet(new IntegrationProject[] { project });
    }

    public ProjectPathFilterFunction(Collection<IntegrationProject> projects) {
        this.projects = Sets.newHashSet(projects);
    }

    @Override
    public KongaTreeFilter apply(String filterString) {
        // Text made only of whitespace, such as "  ", counts as blank and returns null. A null
        // filterString throws a NullPointerException here.
        if (filterString.trim().isEmpty()) {
            return null;
        } else {
            FilterImpl filter = new FilterImpl(projects, filterString);
            return new MemoizingKongaTreeFilter(filter);
        }
    }

    private static class FilterImpl implements KongaTreeFilter2 {

        private final MatchingItemsTreeFilter matchingItemsFilter;

        public FilterImpl(Set<IntegrationProject> projects, String filterString) {
            Set<IntegrationEntity> items = collectItems(projects, filterString);
            this.matchingItemsFilter = new MatchingItemsTreeFilter(items);
        }

        /**
         * Merges the results of every project into one set.
         */
        private Set<IntegrationEntity> collectItems(Set<IntegrationProject> projects, String filterString) {
            Set<IntegrationEntity> items = null;
            for (IntegrationProject project : projects) {
                Set<IntegrationEntity> projectItems = collectItemsFromProject(project, filterString);
                if (projectItems != null) {
                    if (items == null) {
                        items = Sets.newHashSet();
                    }
                    items.addAll(projectItems);
                }
            }
            return items;
        }

        private Set<IntegrationEntity> collectItemsFromProject(IntegrationProject project, String filterString) {
            Set<IntegrationEntity> items = null;
            // For example, "orders/in" contains a slash, so the path query runs first, while
            // "orders" goes straight to name matching.
            if (filterString.contains("/")) {
                items = runProjectPathQuery(project, filterString);
            }
            // Name matching is also the fallback when the path query returns an empty set.
            if (items == null || items.isEmpty()) {
                items = collectItemsWithMatchingNames(project, filterString);
            }
            return items;
        }

        private Set<IntegrationEntity> runProjectPathQuery(IntegrationProject project, String filterString) {
            return new ProjectPathFilter(filterString).apply(project);
        }

        @SuppressWarnings("unchecked")
        private Set<IntegrationEntity> collectItemsWithMatchingNames(IntegrationProject project, String filterString) {
            // The project is added to the candidates so that its own name can match too. The name
            // match uses the trimmed text, while the path query receives the text untrimmed.
            Set<IntegrationEntity> items = Sets.newHashSet(project.getAllEntities());
            items.add(project);
            Iterables2.removeIfNot(items, (Predicate) EntityFilters.nameFilter(
                    (Predicate) new StringMatcherPredicate(StringMatchers.CONTAINS_IGNORE_CASE, filterString.trim())));
            return items;
        }

        @Override
        public boolean apply(KongaTreeNode treeNode) {
            // The matching is delegated to the MatchingItemsTreeFilter that was built once, in the
            // constructor.
            return matchingItemsFilter.apply(treeNode);
        }

        public void hasBeenApplied(KongaTree tree) {
            // Passes the tree on so that matching folders are expanded after the filter has been
            // applied.
            matchingItemsFilter.hasBeenApplied(tree);
        }
    }
}
