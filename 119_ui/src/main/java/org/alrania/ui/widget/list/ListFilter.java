/*
 * A predicate on list elements, with a constant that accepts everything and a case-insensitive
 * substring match on toString.
 */
package org.alrania.ui.widget.list;

public interface ListFilter {

    ListFilter ACCEPT_ALL = new ListFilter() {

        @Override public boolean test(Object o) {
            return true;
        }

    };

    boolean test(Object element);

    final class ToStringContains implements ListFilter {

        private final String fragment;

        public ToStringContains(String fragment) {
            // Lower-cased once here, so a null fragment throws at construction.
            this.fragment = fragment.toLowerCase();
        }

        @Override public boolean test(Object o) {
            // Null elements never match, and each element's text is lower-cased on every test.
            return o != null && o.toString().toLowerCase().contains(fragment);
        }

        @Override public String toString() {
            return "toString contains: " + fragment;
        }
    }
}
