/*
 * Holds the advanced search state as named properties that the wizard's bindings observe. It
 * tracks the selected object, its option type, the chosen search category, the available subtypes
 * and the subtypes the user selected. The preparer writes the object, option and subtype set. The
 * options UI writes the category, and the subtype table writes the selection. isValueValid applies
 * the selection rule, and asNetSuiteSearchAdvancedProperties turns the state into the connector's
 * properties object.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;

import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchAdvancedProperties;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchCategory;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.ListProperty;
import org.alrania.util.Property;

public class AdvancedSearchPropertyModel extends AbstractPropertyBasedModel {
    /**
     * Bindings in the wizard classes refer to properties by these keys, so each key must match a
     * property created below.
     */
    static final String SELECTEDOBJECT = "selectedObject";
    static final String searchOptionKey = "searchOption";
    static final String searchCategoryKey = "searchCategory";
    static final String subtypesKey = "subtypes";
    static final String selectedSubtypesKey = "selectedSubtypes";

    @SuppressWarnings("unchecked")
    private final Property<String> selectedObject = (Property) newProperty(SELECTEDOBJECT);
    @SuppressWarnings("unchecked")
    private final Property<AdvancedSearchOption.OptionType> searchOption = (Property) newProperty(searchOptionKey);
    @SuppressWarnings("unchecked")
    private final Property<NetSuiteSearchCategory> searchCategory = (Property) newProperty(searchCategoryKey);

    private final ListProperty<NetSuiteCustomSearchObject> subtypes = newListProperty(subtypesKey);
    private final ListProperty<NetSuiteCustomSearchObject> selectedSubtypes = newListProperty(selectedSubtypesKey);

    void setSearchOption(String selectedObject, AdvancedSearchOption.OptionType searchOption) {
        this.selectedObject.set(selectedObject);
        this.searchOption.set(searchOption);
    }

    public NetSuiteSearchCategory getNetSuiteSearchCategory() {
        return searchCategory.get();
    }

    boolean isSavedSearchOption() {
        return searchCategory.get() == NetSuiteSearchCategory.NetSuiteSearchAdvancedSavedSearch;
    }

    public boolean hasSubtypes() {
        return subtypes.get() != null && !subtypes.get().isEmpty();
    }

    /**
     * For example, a basic category with subtypes [A, B] and nothing selected returns false. A
     * saved search passes whatever is selected.
     */
    public boolean isValueValid() {
        if (isSavedSearchOption()) return true;

        if (hasSubtypes()) {
            List<NetSuiteCustomSearchObject> selected = this.selectedSubtypes.get();
            return selected != null && !selected.isEmpty();
        }
        return true;
    }

    /**
     * Subtype keys come only from the selected list, in its order. With no selection, the result
     * carries just the search type.
     */
    NetSuiteSearchAdvancedProperties asNetSuiteSearchAdvancedProperties() {
        NetSuiteSearchAdvancedProperties properties = new NetSuiteSearchAdvancedProperties();
        properties.setNetSuiteSearchType(getNetSuiteSearchCategory());

        List<NetSuiteCustomSearchObject> selected = getSelectedTypes();
        if (selected != null && !selected.isEmpty()) {
            for (NetSuiteCustomSearchObject t : selected) {
                properties.addCustomSearchObject(t.getKey());
            }
        }
        return properties;
    }


    public List<NetSuiteCustomSearchObject> getSelectedTypes() {
        return selectedSubtypes.get();
    }

    void serSearchCategory(NetSuiteSearchCategory category) {
        searchCategory.set(category);
    }

    private Set<String> subtypeSet = null;

    /**
     * The sets are compared by reference, so passing the same instance again does nothing, while
     * an equal but distinct set rebuilds the list.
     */
    void setSubtypes(final Set<String> subtypes) {
        if (this.subtypeSet == subtypes) {
            return;
        }
        this.subtypeSet = subtypes;
        resetSubtypes();
    }

    /**
     * Each name becomes a new NetSuiteCustomSearchObject, in the set's iteration order. A null set
     * yields an empty list, which hides the subtype table.
     */
    private void resetSubtypes() {
        List<NetSuiteCustomSearchObject> list = Lists.newArrayList();
        if (subtypeSet != null) {
            for (String r : subtypeSet) {
                list.add(new NetSuiteCustomSearchObject(r));
            }
        }
        this.subtypes.set(list);
    }


}
