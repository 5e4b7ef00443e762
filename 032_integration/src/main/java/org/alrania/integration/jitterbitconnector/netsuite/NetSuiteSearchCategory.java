/*
 * Names the kinds of NetSuite search that advanced properties can hold, with fromName turning
 * stored text back into a constant.
 */
package org.alrania.integration.jitterbitconnector.netsuite;

import com.google.common.base.Strings;

public enum NetSuiteSearchCategory {
    NetSuiteSearch,
    NetSuiteSearchBasic,
    NetSuiteSearchAdvanced,
    NetSuiteSearchAdvancedSavedSearch;
    
    /**
     * Null or empty text gives NetSuiteSearchBasic, the same default
     * NetSuiteSearchAdvancedProperties starts with. Other text must match a constant name exactly,
     * case included, or valueOf throws IllegalArgumentException.
     */
    static NetSuiteSearchCategory fromName(final String className) {
        if (Strings.isNullOrEmpty(className)) {
            return NetSuiteSearchCategory.NetSuiteSearchBasic;
        }
        return NetSuiteSearchCategory.valueOf(className);
    }
    
    public boolean isSavedSearch() {
        return this == NetSuiteSearchAdvancedSavedSearch;
    }
    public boolean isAdvancedSearch() {
        return this == NetSuiteSearchAdvanced;
    }
    public boolean isSearchBasic() {
        return this == NetSuiteSearchBasic;
    }
}
