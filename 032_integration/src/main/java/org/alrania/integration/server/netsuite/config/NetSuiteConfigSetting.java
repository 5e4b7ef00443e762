/*
 * Holds the values read from the configuration file: two cache sizes and four lists. The
 * constructor stores them as given, and the getters return them without this class copying them.
 * getMissingErrorMessage is the validation step the factory runs before building a NetSuiteConfig.
 */
package org.alrania.integration.server.netsuite.config;

import java.util.List;

import org.alrania.integration.design.netsuite.cf.NetSuiteCustomFieldType;
import org.alrania.integration.design.netsuite.config.NetSuiteCustomFieldObject;
import org.alrania.integration.design.netsuite.config.NetSuiteCustomSearchSubtype;

public class NetSuiteConfigSetting {

    private final int executionCacheSize;
    private final int designCacheSize;
    private final List<NetSuiteCustomFieldType> customFieldTypes;
    private final List<NetSuiteCustomFieldObject> customFieldObjects;
    private final List<NetSuiteCustomSearchSubtype> itemSearch;
    private final List<NetSuiteCustomSearchSubtype> transactionSearch;
    
    /**
     * Prefix shared by every message from getMissingErrorMessage.
     */
    private static final String configError = "Check NetSuite config file: ";

    public NetSuiteConfigSetting(int executionCacheSize, int designCacheSize,
            List<NetSuiteCustomFieldType> customFieldTypes,
            List<NetSuiteCustomFieldObject> customFieldObjects,
            List<NetSuiteCustomSearchSubtype> itemSearch, 
            List<NetSuiteCustomSearchSubtype> transactionSearch) {
        this.executionCacheSize = executionCacheSize;
        this.designCacheSize = designCacheSize;
        this.customFieldTypes = customFieldTypes;
        this.customFieldObjects = customFieldObjects; 
        this.itemSearch = itemSearch;
        this.transactionSearch = transactionSearch;
    }

    public int getExecutionCacheSize() {
        return executionCacheSize;
    }

    public int getDesignCacheSize() {
        return designCacheSize;
    }

    public List<NetSuiteCustomFieldType> getCustomFieldTypes() {
        return customFieldTypes;
    }

    public List<NetSuiteCustomFieldObject> getCustomFieldObjects() {
        return customFieldObjects;
    }

    public List<NetSuiteCustomSearchSubtype> getItemSearch() {
        return itemSearch;
    }

    public List<NetSuiteCustomSearchSubtype> getTransactionSearch() {
        return transactionSearch;
    }

    /**
     * Checks the lists in a fixed order and reports only the first empty one. For example, with
     * types present and objects empty, the result is "Check NetSuite config file: No Custom Field
     * Object Info!". Returns null when all four lists have entries. No list may be null, because
     * isEmpty is called on each.
     */
    public String getMissingErrorMessage() {
        if (customFieldTypes.isEmpty())
            return configError + "No Custom Field Type Info!";
        if (customFieldObjects.isEmpty())
            return configError + "No Custom Field Object Info!";
        if (itemSearch.isEmpty())
            return configError + "No Item Search Info!";
        if (transactionSearch.isEmpty())
            return configError + "No Transaction Search Info!";
        return null;
    }

}
