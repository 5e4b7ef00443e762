/*
 * Static helpers that turn collections of Nameable objects into name lists, name sets and maps
 * keyed by name. Every map builder goes through addToMap, so all of them share one rule: a later
 * object with the same name replaces an earlier one. Only the map type decides the key order: hash
 * order, insertion order, or String natural order. The name helpers likewise share addNames and
 * differ only in the target collection: a list keeps order and duplicates, while a set drops
 * duplicates.
 */
package org.alrania.util.name;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public final class Nameables {

    /**
     * Implements Serializable so that the function can be serialized along with an object that
     * holds it.
     */
    private static class ToNameFunction<T extends Nameable>
            implements Function<T, String>, Serializable {

        @Override
        public String apply(T nameable) {
            return nameable.getName();
        }
    }

    public static <T extends Nameable> Function<T, String> toNameFunction() {
        return new ToNameFunction<T>();
    }

    /**
     * Iterable view of names of an iterable of nameables.
     */
    public static <T extends Nameable> Iterable<String> toNames(Iterable<T> nameables) {
        // Iterables.transform returns a lazy view, so names are read again on every iteration and
        // reflect later changes to the source or to the objects.
        return Iterables.transform(nameables, toNameFunction());
    }

    /**
     * Convenience method for {@link #toHashMap(Iterable)}.
     */
    public static <T extends Nameable> HashMap<String, T> toHashMap(T... nameables) {
        // Arrays.asList wraps the varargs array, so this behaves exactly like the Iterable
        // overload on the same elements.
        return toHashMap(Arrays.asList(nameables));
    }

    /**
     * Converts an iterable to a hash map.
     *
     * @param nameables Nameable objects. Later objects replace earlier ones
     *                  with the same name.
     * @return Hash map of 'nameables'.
     */
    public static <T extends Nameable> HashMap<String, T> toHashMap(
            Iterable<? extends T> nameables) {
        HashMap<String, T> map = Maps.newHashMap();
        addToMap(map, nameables);
        return map;
    }

    /**
     * Creates an immutable map of an iterable.
     */
    public static <T extends Nameable> ImmutableMap<String, T> toImmutableMap(
            Iterable<? extends T> nameables) {
        // The copy follows the intermediate HashMap's iteration order, not the input order.
        // ImmutableMap rejects null keys, so an object with a null name makes this throw.
        return ImmutableMap.copyOf(toHashMap(nameables));
    }

    /**
     * Creates an immutable map, sorted on natural name ordering, from an iterable.
     */
    public static <T extends Nameable> ImmutableMap<String, T> toImmutableSortedMap(
            Iterable<? extends T> nameables) {
        // Keys are ordered by String.compareTo, which is case-sensitive and not the NameSorter
        // order: "B" sorts before "a". The immutable copy keeps that order.
        return ImmutableMap.copyOf(toSortedMap(nameables));
    }

    /**
     * Adds an iterable to a map.
     *
     * @param nameables Objects to add. Each object is put under its name,
     *                  replacing any value already stored for that name.
     */
    public static <T extends Nameable> void addToMap(
            Map<String, T> map, Iterable<? extends T> nameables) {
        for (T nameable : nameables) {
            // Example: two objects both named "a", given in order x1 then x2, leave a single entry
            // a -> x2. In a LinkedHashMap, replacing a value keeps the key at its first insertion
            // position.
            map.put(nameable.getName(), nameable);
        }
    }

    /**
     * Converts an iterable to a sorted map.
     *
     * @param nameables Nameable objects that are overwritten in case of
     *                  conflicting names.
     * @return Sorted map of 'nameables' on natural name ordering.
     */
    public static <T extends Nameable> SortedMap<String, T> toSortedMap(
            Iterable<? extends T> nameables) {
        // A TreeMap with natural ordering cannot hold a null key, so an object with a null name
        // makes addToMap throw here.
        final TreeMap<String, T> map = Maps.newTreeMap();
        addToMap(map, nameables);
        return map;
    }

    /**
     * Convenience method for {@link #toLinkedHashMap(Iterable)}.
     */
    public static <T extends Nameable> LinkedHashMap<String, T> toLinkedHashMap(
            T... nameables) {
        return toLinkedHashMap(Arrays.asList(nameables));
    }

    /**
     * Converts an iterable to a linked hash map.
     *
     * @param nameables Nameable objects. Later objects replace earlier ones
     *                  with the same name.
     * @return Linked hash map of 'nameables'.
     */
    public static <T extends Nameable> LinkedHashMap<String, T> toLinkedHashMap(
            Iterable<? extends T> nameables) {
        // Keys keep the order of their first occurrence in 'nameables', while each value is the
        // last object with that name.
        LinkedHashMap<String, T> map = Maps.newLinkedHashMap();
        addToMap(map, nameables);
        return map;
    }

    /**
     * Gets the names of an iterable.
     *
     * @param nameables Nameables to get names of.
     * @return List of names.
     */
    public static List<String> getNames(Iterable<? extends Nameable> nameables) {
        final ArrayList<String> names = Lists.newArrayList();
        addNames(names, nameables);
        return names;
    }

    public static void addNames(Collection<String> names,
            Iterable<? extends Nameable> nameables) {
        for (Nameable nameable : nameables) {
            // Names are added in iteration order; duplicates and null names are kept if the target
            // collection accepts them.
            names.add(nameable.getName());
        }
    }

    public static <T extends Nameable> void addNames(
            Collection<String> names, T[] nameables) {
        for (T nameable : nameables) {
            names.add(nameable.getName());
        }
    }

    public static Set<String> getUniqueNames(Iterable<? extends Nameable> nameables) {
        // A HashSet collapses duplicate names and keeps no particular order.
        Set<String> uniqueNames = Sets.newHashSet();
        addNames(uniqueNames, nameables);
        return uniqueNames;
    }

    public static <T extends Nameable> Set<String> getUniqueNames(T[] nameables) {
        return getUniqueNames(Arrays.asList(nameables));
    }

    private Nameables() {
    }
}
