/*
 * Carries one lookup result: the object name and its OptionType, plus a subtype set that stays
 * null unless setSubtypes is called.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard;

import java.util.Set;

public class AdvancedSearchOption {
    final String selectedObject;
    final OptionType option;

    public enum OptionType {
        SearchBasicOnly,
        CustomObjectSearch,

        All
    }

    Set<String> subTypes = null;

    AdvancedSearchOption(String selectedObject, OptionType option) {
        this.selectedObject = selectedObject;
        this.option = option;
    }

    void setSubtypes(Set<String> subTypes) {
        this.subTypes = subTypes;
    }

}
