/*
 * Immutable AND or OR group of filter entries, which may be conditions or nested filters, that
 * writes itself as a Fetch XML filter element. FilterBuilder collects entries in the order they
 * are added, and build freezes them into a Filter. The parser keeps one builder per open filter
 * element and adds each finished filter to its enclosing builder. Equality compares the operator
 * and the entries in order, so the same entries in a different order make unequal filters.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import org.alrania.xml.XmlStringBuilder;

final class Filter implements FilterEntry {

    /**
     * Rejects a null operator here, so the later build call cannot fail on the constructor's
     * operator check.
     */
    public static FilterBuilder builder(FilterOperator op) {
        return new FilterBuilder(Preconditions.checkNotNull(op, "op"));
    }

    public static FilterBuilder and() {
        return new FilterBuilder(FilterOperator.AND);
    }

    public static FilterBuilder or() {
        return new FilterBuilder(FilterOperator.OR);
    }

    private final FilterOperator operator;
    private final ImmutableList<FilterEntry> entries;

    /**
     * Copies any iterable into an immutable list; Guava's copy rejects null elements.
     */
    public Filter(FilterOperator operator, Iterable<FilterEntry> entries) {
        this(operator, ImmutableList.copyOf(entries));
    }

    public Filter(FilterOperator operator, ImmutableList<FilterEntry> entries) {
        this.operator = Preconditions.checkNotNull(operator, "operator");
        this.entries = Preconditions.checkNotNull(entries, "entries");
    }

    public FilterOperator getOperator() {
        return operator;
    }

    public ImmutableList<FilterEntry> getEntries() {
        return entries;
    }

    @Override
    public void appendToXml(XmlStringBuilder xml) {
        // An empty filter writes nothing, not even an empty element, so an empty group nested
        // inside another vanishes from the XML.
        if (entries.isEmpty()) return;
        xml.addElement("filter");
        xml.addAttribute("type", operator.getXml());
        for (FilterEntry entry : entries) {
            entry.appendToXml(xml);
        }
        xml.closeElement();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(operator, entries);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (o instanceof Filter) {
            Filter that = (Filter)o;
            // Identity comparison suffices because operators are enum constants; the entries are
            // compared element by element in order.
            return this.operator == that.operator && this.entries.equals(that.entries);
        }
        return false;
    }

    @Override
    public String toString() {
        XmlStringBuilder xml = new XmlStringBuilder();
        appendToXml(xml);
        return xml.getXml();
    }

    public static final class FilterBuilder {

        private final FilterOperator operator;
        /**
         * Keeps insertion order; Guava's builder throws on a null entry.
         */
        private final ImmutableList.Builder<FilterEntry> entries = ImmutableList.builder();

        private FilterBuilder(FilterOperator operator) {
            this.operator = operator;
        }

        public FilterBuilder addEntry(FilterEntry entry) {
            entries.add(entry);
            return this;
        }

        /**
         * Same effect as addEntry, kept as a single-entry overload next to the iterable version.
         */
        public FilterBuilder addEntries(FilterEntry entry) {
            entries.add(entry);
            return this;
        }

        public FilterBuilder addEntries(Iterable<? extends FilterEntry> entries) {
            this.entries.addAll(entries);
            return this;
        }

        /**
         * Each call builds from everything added so far, so a builder can keep receiving entries
         * after build and produce a larger filter next time.
         */
        public Filter build() {
            return new Filter(operator, entries.build());
        }
    }
}
