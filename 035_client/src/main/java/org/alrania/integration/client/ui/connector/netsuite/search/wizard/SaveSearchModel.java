/*
 * Keeps the saved-search choices for one object: the object name, a list of saved searches built
 * from an id-to-name map, and the selected search. setSavedSearch replaces the map, rebuilds the
 * list and clears the selection, so an id passed to setSavedSearchId only resolves against a map
 * set earlier. The selection listener is attached from within the package.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Map;

import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.ListProperty;
import org.alrania.util.Property;

public class SaveSearchModel extends AbstractPropertyBasedModel {

    public static final String SELECTOBJECTNAME = "selectedObjectName";
    public static final String SEARCHLIST = "SavedSearchList";
    public static final String SELECTEDSEARCH = "SelectedSavedSearch";

    private final Property<String> selectedObjectName = newProperty(SELECTOBJECTNAME);
    private final Property<SavedSearch> selectedSearch = newProperty(SELECTEDSEARCH);

    private final ListProperty<SavedSearch> searchList = newListProperty(SEARCHLIST);
    private Map<String, String> searchMap;

    public SaveSearchModel() {
        searchMap = Maps.newHashMap();
    }

    public String getSelectedSavedSearchId() {
        if (selectedSearch.get() == null) {
            return null;
        }
        return selectedSearch.get().getId();
    }

    /**
     * The selection is cleared before the list is replaced; list order follows the map's iteration
     * order.
     */
    private void updateSavedSearch() {
        selectedSearch.set(null);
        List<SavedSearch> modelList = Lists.newArrayList();
        for (Map.Entry<String, String> entry : searchMap.entrySet()) {
            modelList.add(new SavedSearch(entry.getKey(), entry.getValue()));
        }
        searchList.set(modelList);
    }

    /**
     * The argument must not be null, since equals is called on it; an unchanged name sets nothing.
     */
    public void setObjectName(String objectName) {
        if (objectName.equals(selectedObjectName.get())) {
            return;
        }
        selectedObjectName.set(objectName);
    }

    /**
     * Keeps the given map itself rather than a copy, so later lookups see changes made through it.
     */
    public void setSavedSearch(Map<String, String> searchMap) {
        this.searchMap = searchMap;
        updateSavedSearch();
    }

    void setSelectionListener(PropertyChangeListener listener) {
        selectedSearch.addListener(listener);
    }

    /**
     * A null or empty id leaves the current selection unchanged; an id missing from the map clears
     * it, and a known id selects a new SavedSearch carrying the map's name.
     */
    public void setSavedSearchId(String searchId) {
        if (Strings.isNullOrEmpty(searchId)) {
            return;
        }
        String savedSearchName = searchMap.get(searchId);
        if (savedSearchName == null) {
            selectedSearch.set(null);
        } else {
            selectedSearch.set(new SavedSearch(searchId, savedSearchName));
        }
    }


}
