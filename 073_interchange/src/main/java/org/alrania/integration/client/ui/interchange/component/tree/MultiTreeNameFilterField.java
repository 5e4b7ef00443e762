/*
 * Wraps a StringFilterField that offers contains, starts-with and project-path rules, and turns
 * its text into a MultiTreeNameFilter for the owner. Each change in the field, and each setProject
 * with a non-null project, calls applyFilter. applyFilter collects the matching entities from the
 * current project and hands a new filter to the owner's receiver. With no project or empty text,
 * the collection is null and the filter is empty. The path rule first looks the text up as a
 * project path, and falls back to a name search when that finds nothing.
 */
package org.alrania.integration.client.ui.interchange.component.tree;

import com.google.common.base.Predicate;

import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.alrania.application.ui.search.string.StringFilterField;
import org.alrania.application.ui.search.string.StringSearchRule;
import org.alrania.collections.KongaListUtils;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectPathFilter;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionFactory;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.UiUtils;
import org.alrania.util.preference.KongaPreferences;

/**
 * The field to allow a user to choose how to filter the items in the tree,
 * bundling a {@link StringFilterField} (with {@link ProjectPathRule}) that
 * handles the filtering, and providing an {@link MultiTreeNameFilter} as a
 * filtering predicate to the owner.
 */
public final class MultiTreeNameFilterField implements UiProvider
{
    /**
     * collectItems compares the selected rule by identity, so this same instance must be the one
     * placed in the rule list.
     */
    private static final StringSearchRule PATH = new ProjectPathRule();

    private final Receiver<MultiTreeNameFilter> owner;
    private final StringFilterField filterField;

    private IntegrationProject project;

    public MultiTreeNameFilterField(Receiver<MultiTreeNameFilter> owner)
    {
        this.owner = owner;
        filterField = createField();
    }

    private StringFilterField createField()
    {
        List<StringSearchRule> filterRules = Arrays.asList(
                StringSearchRule.CONTAINS_IGNORE_CASE,
                StringSearchRule.STARTS_WITH_IGNORE_CASE,
                PATH);

        StringFilterField filterField = new StringFilterField(filterRules);
        filterField.setPreferences(KongaPreferences.getPreferences(getClass()));
        filterField.setCallback(new Receiver<Predicate<String>>() {
            // The predicate is ignored: the filter is rebuilt from the field's text and selected
            // rule in collectItems.
            public void handle(Predicate<String> unused) {
                applyFilter();
            }
        });
        return filterField;
    }

    public void setKeyUpHandler(ActionListener listener) {
        filterField.addKeyBinding(ActionFactory.forKey(KeyUtils.UP, listener));
    }

    public void setKeyDownHandler(ActionListener listener) {
        filterField.addKeyBinding(ActionFactory.forKey(KeyUtils.DOWN, listener));
    }

    @Override
    public void decorate(UiCanvas canvas) {
        filterField.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        filterField.requestFocus();
    }

    public void addFocusListener(FocusListener listener) {
        filterField.addFocusListener(listener);
    }

    public void setProject(final IntegrationProject project)
    {
        // The project is set and the field updated on the event thread. The null branch disables
        // and clears the field but does not call applyFilter itself.
        UiUtils.runOnEventThread(new Runnable() {
            public void run() {
                MultiTreeNameFilterField.this.project = project;
                if (project == null) {
                    filterField.setEnabled(false);
                    filterField.clear();
                } else {
                    filterField.setEnabled(true);
                    applyFilter();
                }
            }
        });
    }

    private void applyFilter()
    {
        MultiTreeNameFilter filter = getFilter();
        owner.handle(filter);
    }

    /**
     * Builds a new filter on each call from the project's current entities; the filter service's
     * refresher relies on this to pick up project changes.
     */
    public MultiTreeNameFilter getFilter()
    {
        Collection<IntegrationEntity> items = collectItems();
        return new MultiTreeNameFilter(items);
    }

    private Collection<IntegrationEntity> collectItems()
    {
        if (project == null) {
            return null;
        }
        String searchText = filterField.getFilterString();
        if (searchText.isEmpty()) {
            return null;
        }

        // With the path rule selected, look up the text as a project path
        if (filterField.getSelectedOption() == PATH) {
            // When the text has no slash and equals a type's plural name, ignoring case, a '/' is
            // added before the path lookup; a text X that matches a plural becomes "X/".
            String path = addPathSeparatorToTypeName(searchText);
            Collection<IntegrationEntity> entitiesWithThisPath =
                    new ProjectPathFilter(path).apply(project);
            if (!entitiesWithThisPath.isEmpty()) {
                return entitiesWithThisPath;
            }
            // else: search for the entity names anyway
        }

        // Search for any items with names that match
        EntityFilter filter =
                EntityFilters.nameFilter(filterField.getFilter());
        // The name predicate for the current rule is applied to every entity. If no entity
        // matches, the empty collection gives a non-empty filter that matches nothing, not an
        // empty filter.
        return KongaListUtils.filter(project.getAllEntities(), filter);
    }

    private String addPathSeparatorToTypeName(String path)
    {
        // Text that already contains a slash is passed on unchanged.
        if (path.indexOf('/') == -1) {
            for (EntityType type : EntityType.values()) {
                if (path.equalsIgnoreCase(type.getPlural())) {
                    return path + "/";
                }
            }
        }
        return path;
    }
}
