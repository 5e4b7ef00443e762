/*
 * Converts between a NetSuite object name and its search type names by adding or removing the
 * suffixes SearchBasic, SearchAdvanced, SearchRow and SearchRowBasic. It also tests type names for
 * those suffixes. Each getter simply appends, so getSearchBasicFromObjectName("Customer") gives
 * "CustomerSearchBasic".
 */
package org.alrania.integration.jitterbitconnector.netsuite;

import org.apache.commons.lang.StringUtils;

public class NetSuiteSearchObjectName {
    
    public static final String SEARCHBASIC = "SearchBasic";
    public static final String SEARCHADVANCED = "SearchAdvanced";
    public static final String SEARCHROW = "SearchRow";
    public static final String SEARCHROWBASIC = "SearchRowBasic";
    
    public static String getSearchBasicFromObjectName(final String objectName) {
        return objectName + SEARCHBASIC;
    }
    
    public static String getSearchRowBasicFromObjectName(final String objectName) {
        return objectName + SEARCHROWBASIC;
    }
    public static String getSearchRowFromObjectName(final String objectName) {
        return objectName + SEARCHROW;
    }
    public static String getSearchAdvancedFromObjectName(final String objectName) {
        return objectName + SEARCHADVANCED;
    }
    
    public static String getObjectNameFromSearchAdvanced(final String searchAdvanced) {
        // removeEnd returns the input unchanged when the suffix is absent and null for null input.
        // "CustomerSearchAdvanced" gives "Customer".
        return StringUtils.removeEnd(searchAdvanced, SEARCHADVANCED);
    }
    
    public static String getObjectNameFromSearchBasic(final String searchBasic) {
        return StringUtils.removeEnd(searchBasic, SEARCHBASIC);
    }
    
    /**
     * Same suffix test as isSearchBasic. A null typeName throws NullPointerException here and in
     * the other is-tests.
     */
    public static boolean isSupportedSearchObject(final String typeName) {
        return typeName.endsWith(SEARCHBASIC);
    }
    
    public static String getObjectNameFromSearchRowBasic(final String searchRowBasic) {
        // "CustomerSearchRowBasic" gives "Customer", while getObjectNameFromSearchRow would leave
        // it unchanged.
        return StringUtils.removeEnd(searchRowBasic, SEARCHROWBASIC);
    }
    
    public static String getObjectNameFromSearchRow(final String searchRow) {
        return StringUtils.removeEnd(searchRow, SEARCHROW);
    }
    
    /**
     * A SearchRowBasic name does not pass this test, since it ends in "Basic"; isSearchRowBasic
     * covers it. Neither passes isSearchBasic, because "SearchRowBasic" does not end with
     * "SearchBasic".
     */
    public static boolean isSearchRow(final String typeName) {
        return typeName.endsWith(SEARCHROW);
    }
    public static boolean isSearchRowBasic(final String typeName) {
        return typeName.endsWith(SEARCHROWBASIC);
    }
    
    public static boolean isSearchBasic(final String type) {
        return type.endsWith(SEARCHBASIC);
    }
    
    public static boolean isSearchAdvanced(final String type) {
        return type.endsWith(SEARCHADVANCED);
    }
    
    
}
