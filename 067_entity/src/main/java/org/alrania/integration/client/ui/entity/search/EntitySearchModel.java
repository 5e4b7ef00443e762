/*
 * Holds the state of an entity search as named properties (search string, matcher, search type,
 * selected entity types and current matches) beside a list of candidate entities. Setting a
 * property notifies the model's listeners, and EntitySearchService uses those events to restart
 * the search. The string and matcher follow an attached StringSearchModel through an inner
 * listener. getEntities narrows the candidates by the current search type's filter.
 */
package org.alrania.integration.client.ui.entity.search;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import java.util.LinkedHashSet;
import java.util.List;

import org.alrania.application.ui.search.string.StringSearchModel;
import org.alrania.application.ui.search.string.StringSearchModelListener;
import org.alrania.application.ui.search.string.StringSearchRule;
import org.alrania.collections.Iterables2;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.string.StringMatcher;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.ListProperty;
import org.alrania.util.Property;
import org.alrania.util.name.NameSorter;

/**
 * Simple model for entity search. Notifies its listeners about all relevant
 * state changes.
 *
 */
public final class EntitySearchModel extends AbstractPropertyBasedModel {
    /**
     * Each constant is the property name passed to newProperty or sendChange. Listeners compare
     * event property names against these, as EntitySearchService does with MATCHING_ENTITIES.
     */
    public static final String MATCHING_ENTITIES = "matches";
    public static final String SEARCH_STRING = "search_string";
    public static final String STRING_MATCHER = "string_matcher";
    public static final String INCLUDED_TYPES = "included_types";
    public static final String SEARCH_TYPE = "search_type";

    private ImmutableList<IntegrationEntity> entities;
    private final ListProperty<IntegrationEntity> matches = newListProperty(MATCHING_ENTITIES);
    private final Property<String> searchString = newProperty(SEARCH_STRING, "");
    private final Property<StringMatcher> stringMatcher = newProperty(STRING_MATCHER);
    /**
     * Holds only the types whose canBeInstantiated() is true, kept in the order given.
     */
    private final LinkedHashSet<EntityType> supportedEntityTypes;

    private final Property<ImmutableSet<EntityType>> selectedEntityTypes;
    private final Property<SearchType> searchType;

    private StringSearchModel stringSearchModel;
    private StringSearchModelListener stringSearchModelListener;
    private final SearchType[] searchTypes;

    public EntitySearchModel(IntegrationProject project, Iterable<EntityType> entityTypes, SearchType[] searchTypes) {
        this(getSearchableProjectItems(project), entityTypes, searchTypes);
    }

    /**
     * Keeps only entities that pass EntityFilters.EDITABLE, then sorts them with
     * NameSorter.ignoreCase().
     */
    private static List<IntegrationEntity> getSearchableProjectItems(IntegrationProject project) {
        return Iterables2.sortedCopy(Iterables.filter(project.getAllEntities(), EntityFilters.EDITABLE),
                NameSorter.ignoreCase());
    }

    /**
     * Requires at least one search type, since searchTypes[0] becomes the initial search type and
     * an empty array throws ArrayIndexOutOfBoundsException. Every supported type starts out
     * selected.
     */
    public EntitySearchModel(Iterable<? extends IntegrationEntity> integrationEntities,
            Iterable<EntityType> entityTypes, SearchType[] searchTypes) {

        entities = ImmutableList.copyOf(integrationEntities);

        this.searchTypes = searchTypes.clone();
        this.supportedEntityTypes = Sets.newLinkedHashSet();
        for (EntityType type : entityTypes) {
            if (type.canBeInstantiated()) {
                supportedEntityTypes.add(type);
            }
        }
        // Created here rather than at the field, because the initial value needs
        // supportedEntityTypes to be filled by the loop above.
        selectedEntityTypes = newProperty(INCLUDED_TYPES, ImmutableSet.copyOf(this.supportedEntityTypes));
        searchType = newProperty(SEARCH_TYPE, searchTypes[0]);
    }

    /**
     * Search types get the project before the candidates change, so they already hold it when the
     * entities event is sent. A null project empties the candidates.
     */
    public void setProject(IntegrationProject project) {
        for (SearchType type : searchTypes) {
            type.setProject(project);
        }
        if (project == null) {
            clear();
        } else {
            setAvailableEntities(getSearchableProjectItems(project));
        }
    }

    private void clear() {
        entities = ImmutableList.of();
        // Sent under the name entities with no old or new value. It matches no constant, but any
        // event other than a match update makes EntitySearchService start a new search.
        sendChange("entities", null, null);
    }

    private void setAvailableEntities(Iterable<? extends IntegrationEntity> entities) {
        this.entities = ImmutableList.copyOf(entities);
        sendChange("entities", null, null);
    }

    public ImmutableSet<EntityType> getSupportedEntityTypes() {
        return ImmutableSet.copyOf(supportedEntityTypes);
    }

    /**
     * Compares counts only: with 3 supported types, any selection of 3 or more types gives true,
     * whatever types it holds.
     */
    public boolean areAllEntityTypesSelected() {
        return selectedEntityTypes.get().size() >= supportedEntityTypes.size();
    }

    public SearchType[] getSearchTypes() {
        return searchTypes.clone();
    }

    /**
     * Detaches the listener from the previous string model, attaches a fresh one to the new model
     * and copies that model's string and matcher. A null rule gives a null matcher, and a null
     * model resets the string to empty and the matcher to null.
     */
    public void setStringSearchModel(StringSearchModel stringSearchModel) {
        if (this.stringSearchModel != null) {
            this.stringSearchModel.removeModelListener(stringSearchModelListener);
        }
        if (stringSearchModel != null) {
            stringSearchModelListener = new StringSearchModelListenerImpl();
            stringSearchModel.addModelListener(stringSearchModelListener);
            searchString.set(stringSearchModel.getSearchString());
            StringSearchRule searchRule = stringSearchModel.getSearchRule();
            stringMatcher.set(searchRule != null ? searchRule.getMatcher() : null);
        } else {
            searchString.set("");
            stringMatcher.set(null);
        }

        this.stringSearchModel = stringSearchModel;
    }

    /**
     * Returns a lazy filtered view over the list held at this call. The current search type's
     * filter runs each time the result is iterated.
     */
    public Iterable<IntegrationEntity> getEntities() {
        EntityFilter filter = getSearchType().getFilter();
        return Iterables.filter(entities, filter);
    }

    public void setMatchingEntites(List<IntegrationEntity> matches) {
        // When both the old and the new lists are empty, the event is sent directly instead of
        // setting the property, so listeners still get a MATCHING_ENTITIES event for a repeated
        // empty result.
        if (matches.isEmpty() && this.matches.isEmpty()) {
            sendChange(MATCHING_ENTITIES, null, null);
        } else {
            this.matches.set(matches);
        }
    }

    public IntegrationEntity getSingleMatch() {
        return matches.size() == 1 ? matches.get().get(0) : null;
    }

    public void setSearchString(String searchString) {
        this.searchString.set(searchString);
    }

    public String getSearchString() {
        return searchString.get();
    }

    public boolean hasSearchString() {
        return !getSearchString().isEmpty();
    }

    public void setStringMatcher(StringMatcher stringMatcher) {
        this.stringMatcher.set(stringMatcher);
    }

    public StringMatcher getStringMatcher() {
        return stringMatcher.get();
    }

    public void setSelectedEntityTypes(ImmutableSet<EntityType> entityTypes) {
        selectedEntityTypes.set(entityTypes);
    }

    public ImmutableSet<EntityType> getSelectedEntityTypes() {
        return selectedEntityTypes.get();
    }

    public void setSearchType(SearchType searchType) {
        this.searchType.set(searchType);
    }

    public SearchType getSearchType() {
        return searchType.get();
    }

    /**
     * Needs a matcher to be set; setStringSearchModel leaves it null when there is no rule or no
     * model.
     */
    public boolean isMatch(String value) {
        return getStringMatcher().matches(getSearchString(), value);
    }

    public boolean isEntityTypeSelected(EntityType entityType) {
        return getSelectedEntityTypes().contains(entityType);
    }

    /**
     * Forwards rule and string changes from the attached string model into this model's
     * properties, whose events then reach listeners such as EntitySearchService.
     */
    private class StringSearchModelListenerImpl implements StringSearchModelListener {
        @Override
        public void searchRuleChanged(StringSearchModel stringSearchModel, StringSearchRule matchRule) {
            setStringMatcher(matchRule.getMatcher());
        }

        @Override
        public void searchStringChanged(StringSearchModel stringSearchModel, String searchString) {
            setSearchString(searchString);
        }
    }
}
