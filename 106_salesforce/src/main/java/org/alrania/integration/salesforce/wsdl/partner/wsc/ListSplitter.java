/*
 * Splits a collection into consecutive chunks of at most a given size; the chunks are subList
 * views of one list, or that list itself, not copies.
 */
package org.alrania.integration.salesforce.wsdl.partner.wsc;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

final class ListSplitter {

    public static <T> List<List<T>> splitCollection(Collection<T> collection, int size) {
        if (collection instanceof List<?>)
            return split((List<T>) collection, size);
        return split(Lists.newArrayList(collection), size);
    }

    public static <T> List<List<T>> split(List<T> list, int size) {
        List<List<T>> pieces = Lists.newArrayList();
        // A list no longer than size comes back as a single piece that is the list itself.
        // Otherwise, 250 items with size 100 give pieces 0-99, 100-199 and 200-249.
        if (list.size() <= size) {
            pieces.add(list);
        } else {
            int start = 0;
            while (start < list.size()) {
                List<T> listPiece = list.subList(start, Math.min(list.size(), start + size));
                pieces.add(listPiece);
                start += size;
            }
        }
        return pieces;
    }
}
