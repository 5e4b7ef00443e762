/*
 * Flattens the item and transaction search settings into one list of search entries for the
 * factory. Each entry pairs a NetSuite search object name with a category prefix and a subtype,
 * and getSearchObject joins the prefix to the subtype's search object. For each of the two
 * categories, getConfigs adds a base entry whose subtype is built from the search object name,
 * then one entry per configured subtype. Item entries come before transaction entries.
 */
package org.alrania.integration.server.netsuite.config;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import org.alrania.integration.design.netsuite.config.NetSuiteCustomSearchSubtype;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteConnectorObjectCategory;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteCustomSearchDefinition;

public class NetSuiteCustomSearch {

    /**
     * Search object names and prefixes for the two categories, read once when the class loads.
     */
    private static final String itemNetSuiteSearchObject = NetSuiteCustomSearchDefinition.ITEM;
    private static final String itemSearchObjectPrefix = NetSuiteConnectorObjectCategory.ItemSearchObject
            .getPrefix();
    private static final String tranNetSuiteSearchObject = NetSuiteCustomSearchDefinition.TRANSACTION;
    private static final String tranSearchObjectPrefix = 
            NetSuiteConnectorObjectCategory.TranSearchObject.getPrefix();

    private final String searchNetSuiteObject;
    private final String prefix;
    private final NetSuiteCustomSearchSubtype subtype;

    private NetSuiteCustomSearch(String searchNetSuiteObject, String prefix,
            NetSuiteCustomSearchSubtype subtype) {
        this.prefix = prefix;
        this.searchNetSuiteObject = searchNetSuiteObject;
        this.subtype = subtype;
    }

    public String getSearchNetSuiteObject() {
        return searchNetSuiteObject;
    }

    public String getSearchObject() {
        // The prefix is prepended as is, so prefix "P" with a subtype search object "S" gives
        // "PS".
        return prefix + subtype.getSearchObject();
    }

    public String getSearchNetSuiteSubtype() {
        return subtype.getSearchNetSuiteSubType();
    }

    public List<String> getSearchResponseObjectNames() {
        return subtype.getSearchResponseObjectNames();
    }

    public static List<NetSuiteCustomSearch> getConfigs(
            final NetSuiteConfigSetting setting) {

        // With one item subtype and two transaction subtypes, the list holds five entries: the
        // item base, the item subtype, the transaction base, then the two transaction subtypes.
        ArrayList<NetSuiteCustomSearch> list = Lists.newArrayList();
        add(list, itemNetSuiteSearchObject, itemSearchObjectPrefix, setting.getItemSearch());
        add(list, tranNetSuiteSearchObject, tranSearchObjectPrefix, 
                setting.getTransactionSearch());

        return list;
    }

    private static void add(List<NetSuiteCustomSearch> list, 
            String searchNetSuiteObject,
            String objectPrefix, List<NetSuiteCustomSearchSubtype> defs) {

        // The base search object itself comes first, followed by the configured subtypes.
        NetSuiteCustomSearchSubtype subtype = new NetSuiteCustomSearchSubtype(
                searchNetSuiteObject);
        // The base entry uses the category's own prefix, the same one the subtypes that follow
        // use.
        list.add(new NetSuiteCustomSearch(searchNetSuiteObject, objectPrefix, subtype));

        for (NetSuiteCustomSearchSubtype d : defs) {
            list.add(new NetSuiteCustomSearch(searchNetSuiteObject, objectPrefix, d));
        }
    }

}
