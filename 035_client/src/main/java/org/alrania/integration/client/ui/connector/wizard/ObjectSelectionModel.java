/*
 * Holds the unfiltered connector objects, plus a filter text, a type filter and a name option, and
 * publishes the filtered, sorted list and the selected object as properties. Changing the name
 * option, type filter or filter text fires a listener. That listener, and setObjects, recompute
 * the list through createFilteredAndOrderedList. updateSelectedObject then clears the selection if
 * the selected object dropped out. setEndpoint and setSelectionPath reset the list, filter text
 * and selection through clear. getEndpoint and getSelectionPath are read by
 * ObjectSelectionController to decide what to load.
 */
package org.alrania.integration.client.ui.connector.wizard;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Ordering;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.alrania.integration.data.connector.ConnectorEndpoint;
import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.ListProperty;
import org.alrania.util.Property;

/**
 * <p>Keeps an internal list of all {@linkplain ConnectorObject connector objects}. Has the option to
 * filter that list by name. Has the option to filter by type. And has the option to instruct the
 * list to show names according to a {@link NameOption naming scheme}. The resulting filtered and
 * sorted list is available through {@link #getObjectsProperty()}.</p>
 */
public final class ObjectSelectionModel extends AbstractPropertyBasedModel {

    /*
     * Constants.
     */

    public static final String FILTER = "filter";
    /**
     * Property names used when the properties are created; listeners can tell which property
     * changed by these keys.
     */
    public static final String OBJECTS = "objects";
    public static final String SELECTED_OBJECT = "selected_object";
    public static final String NAME_OPTION = "name_option";
    public static final String TYPE_FILTER = "type_filter";

    /*
     * Fields.
     */

    private final Property<String> filterText = newProperty(FILTER, "");

    /**
     * Set to an empty list in the constructor and never null afterwards.
     */
    private final ListProperty<ConnectorObject> filteredAndSortedObjects = newListProperty(OBJECTS);

    private final Property<ConnectorObject> selectedObject = newProperty(SELECTED_OBJECT);

    private ConnectorEndpoint endpoint;
    /**
     * Never empty: copyNameOptions falls back to the default option, and the first entry is the
     * initial choice.
     */
    private final ImmutableList<NameOption> nameOptions;
    private final Property<NameOption> nameOption = newProperty(NAME_OPTION);
    private final Property<ObjectTypeFilter> typeFilter = newProperty(TYPE_FILTER, ObjectTypeFilter.ALL);

    /**
     * Unfiltered objects as last passed to setObjects; clear() empties them.
     */
    private ImmutableList<ConnectorObject> allObjects = ImmutableList.of();
    /**
     * Either empty, or starting with ObjectTypeFilter.ALL followed by the caller's filters.
     */
    private ImmutableList<ObjectTypeFilter> typeFilters = ImmutableList.of();
    private ImmutableList<ConnectorObject> selectionPath = ImmutableList.of();

    /*
     * Constructor.
     */

    public ObjectSelectionModel() {
        // Defaults to a single option labelled "Name" and no type filters.
        this(defaultNameOption(), Collections.<ObjectTypeFilter> emptyList());
    }

    private static ImmutableList<NameOption> defaultNameOption() {
        return ImmutableList.<NameOption> of(new DefaultNameOption("Name"));
    }

    public ObjectSelectionModel(Collection<? extends ObjectTypeFilter> typeFilters) {
        this(defaultNameOption(), typeFilters);
    }

    public ObjectSelectionModel(Collection<? extends NameOption> nameOptions,
            Collection<? extends ObjectTypeFilter> typeFilters) {

        this.nameOptions = copyNameOptions(nameOptions);
        assert !this.nameOptions.isEmpty() : "copyNameOptions is supposed to guarantee at least one option";

        this.typeFilters = copyTypeFilters(typeFilters);

        // The empty list is set before nulls are forbidden, so the property is non-null from then
        // on.
        this.filteredAndSortedObjects.set(new ArrayList<ConnectorObject>());
        this.filteredAndSortedObjects.setAllowsNull(false);

        // The first name option is the initial choice.
        this.nameOption.set(this.nameOptions.get(0));
        this.nameOption.setAllowsNull(false);

        this.typeFilter.setAllowsNull(false);

        // The listener is installed last, so the property values set above do not trigger a
        // refilter during construction.
        installFilterHandler();
    }

    private static ImmutableList<NameOption> copyNameOptions(Iterable<? extends NameOption> options) {
        ImmutableList<NameOption> result = ImmutableList.copyOf(options);
        return result.isEmpty() ? defaultNameOption() : result;
    }

    private static ImmutableList<ObjectTypeFilter> copyTypeFilters(
            Collection<? extends ObjectTypeFilter> filters) {

        // No filters yields an empty list, not one holding only ALL. Otherwise ALL is put first
        // and any ALL in the input is dropped. For example, [X, ALL, Y] gives [ALL, X, Y]. Other
        // duplicates are kept.
        if (filters.isEmpty()) {
            return ImmutableList.of();
        }

        ImmutableList.Builder<ObjectTypeFilter> resultBuilder = ImmutableList.builder();

        resultBuilder.add(ObjectTypeFilter.ALL);
        resultBuilder.addAll(Iterables.filter(filters,
                Predicates.not(Predicates.equalTo(ObjectTypeFilter.ALL))));

        return resultBuilder.build();
    }

    private void installFilterHandler() {
        PropertyChangeListener listener = new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent event) {
                updateFilteredListOfObjects();
            }
        };

        nameOption.addListener(listener);
        typeFilter.addListener(listener);
        filterText.addListener(listener);
    }

    public ConnectorEndpoint getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(ConnectorEndpoint endpoint) {
        // Compares by identity: passing the same instance changes nothing, while an equal but
        // distinct endpoint still clears the model.
        if (endpoint == this.endpoint) {
            return;
        }

        this.endpoint = endpoint;
        clear();
    }

    public ImmutableList<NameOption> getNameOptions() {
        return nameOptions;
    }

    public NameOption getNameOption() {
        return nameOption.get();
    }

    public void setNameOption(NameOption option) {
        nameOption.set(option);
    }

    public ImmutableList<ObjectTypeFilter> getTypeFilters() {
        return this.typeFilters;
    }

    /**
     * Returns the currently selected filter.
     * 
     * @return The current filter (never {@code null}).
     */
    public ObjectTypeFilter getSelectedType() {
        return typeFilter.get();
    }

    /**
     * Setting filterText refilters through the listener before the list is emptied; allObjects is
     * emptied first.
     */
    protected final void clear() {
        allObjects = ImmutableList.of();
        filterText.set("");

        // An empty list is set explicitly because the refilter above only runs if the filter text
        // actually changed.
        this.filteredAndSortedObjects.set(new ArrayList<ConnectorObject>());

        // this sets the selected object to null
        this.selectedObject.set(null);
    }

    public void setFilterText(String filterText) {
        this.filterText.set(filterText);
    }

    public ListProperty<ConnectorObject> getObjectsProperty() {
        return filteredAndSortedObjects;
    }

    public void setObjects(List<ConnectorObject> newObjects) {
        // ImmutableList.copyOf rejects a null list or null elements with NullPointerException, so
        // the stored list never holds nulls.
        allObjects = ImmutableList.copyOf(newObjects);

        updateFilteredListOfObjects();
    }

    public Property<ConnectorObject> getSelectedObjectProperty() {
        return selectedObject;
    }

    public ConnectorObject getSelectedObject() {
        return selectedObject.get();
    }

    public ImmutableList<ConnectorObject> getSelectionPath() {
        return selectionPath;
    }

    public void setSelectionPath(Iterable<? extends ConnectorObject> path) {
        // The list is cleared before the new path is stored; the path is copied, so later changes
        // to the caller's iterable are not seen.
        clear();
        selectionPath = ImmutableList.copyOf(path);
    }

    private void updateFilteredListOfObjects() {
        // The selection is checked against the newly published list, so a selection hidden by a
        // filter is cleared.
        updateSelectedObject(createFilteredAndOrderedList());
    }

    private List<ConnectorObject> createFilteredAndOrderedList() {
        Predicate<ConnectorObject> predicate = createFilter();
        Iterable<ConnectorObject> filteredObjects = Iterables.filter(allObjects, predicate);
        Function<ConnectorObject, String> nameOption = this.nameOption.get();

        // Sorting is case-insensitive on the current name option's string. For example, "beta",
        // "Alpha" and "alpha2" sort to Alpha, alpha2, beta. Ordering.sortedCopy is stable, so
        // equal names keep their input order.
        List<ConnectorObject> objects = Ordering.from(String.CASE_INSENSITIVE_ORDER)
                .onResultOf(nameOption)
                .sortedCopy(filteredObjects);

        this.filteredAndSortedObjects.set(objects);

        return objects;
    }

    private Predicate<ConnectorObject> createFilter() {
        Predicate<ConnectorObject> typeFilter = this.typeFilter.get();

        // The text is trimmed, so whitespace-only text filters by type alone.
        String filterText = this.filterText.get().trim();

        if (filterText.isEmpty()) {
            return typeFilter;
        }

        // Text matching uses the same name option as sorting, so switching options changes both
        // what matches and the order.
        return Predicates.and(typeFilter, new Filter(filterText, nameOption.get()));
    }

    private void updateSelectedObject(List<ConnectorObject> currentObjects) {
        // Matching uses equals, and a selection that is no longer shown is reset to null.
        if (!currentObjects.contains(selectedObject.get())) {
            selectedObject.set(null);
        }
    }

    private static class Filter implements Predicate<ConnectorObject> {

        private final String filterText;
        private final NameOption nameOption;

        public Filter(String filterText, NameOption nameOption) {
            assert !filterText.isEmpty();
            // Both sides are lowercased, making the match a case-insensitive substring test. For
            // example, the text "ORD" matches the name "Customer_Orders".
            this.filterText = filterText.toLowerCase();
            this.nameOption = nameOption;
        }

        @Override
        public boolean apply(ConnectorObject object) {
            return nameOption.apply(object).toLowerCase().contains(filterText);
        }
    }
}
