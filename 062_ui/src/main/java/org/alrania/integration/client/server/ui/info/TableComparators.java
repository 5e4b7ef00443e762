/*
 * Supplies the comparators the server table's sorter uses for each column. GUIDs and latest login
 * reuse ServerComparators, while dates and versions share a natural ordering that places nulls
 * after every non-null value.
 */
package org.alrania.integration.client.server.ui.info;

import com.google.common.collect.Ordering;

import java.util.Comparator;
import java.util.Date;

import org.alrania.integration.client.server.KnownServer;
import org.alrania.integration.client.server.util.ServerComparators;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.util.version.Version;

/**
 * Holds comparators for the table sorter.
 */
final class TableComparators {

    public static Comparator<ServerGuid> getGuidComparator() {
        return ServerComparators.SORT_BY_GUID;
    }


    public static Comparator<KnownServer> getLatestLoginComparator() {
        return ServerComparators.SORT_BY_LATEST_LOGIN;
    }


    public static Comparator<Date> getDateComparator() {
        return TableComparators.<Date>getGeneralComparator();
    }


    public static Comparator<Version> getVersionComparator() {
        return TableComparators.<Version>getGeneralComparator();
    }


    /**
     * Example: the values [v2, null, v1] sort as v1, v2, null. The one generic method serves any
     * Comparable type.
     */
    private static <T extends Comparable<T>> Comparator<T> getGeneralComparator() {
        return Ordering.natural().nullsLast();
    }


    private TableComparators() {
    }
}
