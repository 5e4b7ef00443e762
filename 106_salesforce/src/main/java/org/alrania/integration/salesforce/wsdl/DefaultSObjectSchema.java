/*
 * Mutable description of one SObject type. The name is fixed at construction, the labels and five
 * flags can be set, and fields, parent lookups and child relationships are added one by one.
 * Fields stay sorted by DefaultFieldOrder with "Id" first, parents and children are deduplicated
 * by equality, and every collection getter returns a snapshot. BooleanAttributes packs the five
 * flags into an int and writes them back onto a schema.
 */
package org.alrania.integration.salesforce.wsdl;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.alrania.xml.ExpandedName;
import org.alrania.xml.XmlNameFactory;

public final class DefaultSObjectSchema implements SObjectSchema {
    private static final long serialVersionUID = 6259167426381430652L;

    private final String name;
    private volatile String label;
    private volatile String labelPlural;
    private volatile boolean custom;
    /**
     * New schemas are queryable, updatable, creatable and deletable, and not custom, until a
     * setter says otherwise.
     */
    private volatile boolean queryable = true;
    private volatile boolean updatable = true;
    private volatile boolean creatable = true;
    private volatile boolean deletable = true;

    /**
     * The comparator also decides uniqueness, so a second field whose name is already present is
     * ignored by add even if its other properties differ.
     */
    private final Set<Field> fields = Collections.synchronizedSet(
        new TreeSet<Field>(new DefaultFieldOrder()));
    private final Set<Parent> parents = Collections.synchronizedSet(new HashSet<Parent>());
    private final Set<Child> children = Collections.synchronizedSet(new HashSet<Child>());

    public DefaultSObjectSchema(String name) {
        this.name = name;
    }

    /**
     * Copies the name, the labels and the four permission flags only; fields, parents and children
     * start empty and must be added again.
     */
    public DefaultSObjectSchema(SObjectSchema template) {
        name = template.getName();
        label = template.getLabel();
        labelPlural = template.getLabelPlural();
        queryable = template.isQueryable();
        updatable = template.isUpdatable();
        creatable = template.isCreatable();
        deletable = template.isDeletable();
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabelPlural(String labelPlural) {
        this.labelPlural = labelPlural;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ExpandedName getExpandedName() {
        // Builds the name in the partner SObject namespace, with the object name as the local
        // part, anew on each call.
        return XmlNameFactory.conforming().newExpandedName("urn:sobject.partner.soap.sforce.com", name);
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getLabelPlural() {
        return labelPlural;
    }

    @Override
    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    @Override
    public boolean isQueryable() {
        return queryable;
    }

    public void setQueryable(boolean queryable) {
        this.queryable = queryable;
    }

    @Override
    public boolean isUpdatable() {
        return updatable;
    }

    public void setUpdatable(boolean updatable) {
        this.updatable = updatable;
    }

    @Override
    public boolean isCreatable() {
        return creatable;
    }

    public void setCreatable(boolean creatable) {
        this.creatable = creatable;
    }

    @Override
    public boolean isDeletable() {
        return deletable;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    @Override
    public List<Field> getFields() {
        // Snapshot in sorted order; for example, fields Name, Id and AccountNumber come back as
        // Id, AccountNumber, Name.
        return Lists.newArrayList(fields);
    }

    @Override
    public Iterable<Child> getChildren() {
        return ImmutableList.copyOf(children);
    }

    public void addField(Field field) {
        // A null field fails inside the comparator, which reads the field name.
        fields.add(field);
    }

    public void addChild(Child child) {
        // Null is rejected, and a child equal to one already present is not added twice.
        children.add(Preconditions.checkNotNull(child));
    }

    public void addParent(Parent parent) {
        parents.add(Preconditions.checkNotNull(parent));
    }

    @Override
    public Iterable<Parent> getParents() {
        // Snapshot copy in hash-set order, so the order is not fixed.
        return ImmutableList.copyOf(parents);
    }

    @Override
    public String toString() {
        return name;
    }

    public static final class BooleanAttributes extends AbstractBooleanAttributes {
        public BooleanAttributes(SObjectSchema schema) {
            this(
                schema.isCustom(),
                schema.isQueryable(),
                schema.isCreatable(),
                schema.isUpdatable(),
                schema.isDeletable());
        }

        @VisibleForTesting
        BooleanAttributes(
                boolean custom, boolean queryable,
                boolean creatable, boolean updatable, boolean deletable) {
            // Bit 0 is custom, bit 1 queryable, bit 2 creatable, bit 3 updatable and bit 4
            // deletable. For example, a new schema's defaults (false, true, true, true, true) pack
            // to 2 + 4 + 8 + 16 = 30.
            this(new boolean[] { custom, queryable, creatable, updatable, deletable });
        }

        @VisibleForTesting
        BooleanAttributes(boolean[] values) {
            super(values);
            assert values.length == 5;
        }

        /**
         * Overwrites all five flags on the target; the name, labels and collections stay
         * unchanged.
         */
        public void applyTo(DefaultSObjectSchema schema) {
            schema.setCustom(values[0]);
            schema.setQueryable(values[1]);
            schema.setCreatable(values[2]);
            schema.setUpdatable(values[3]);
            schema.setDeletable(values[4]);
        }

        public static BooleanAttributes deserializeFromInt(int bits) {
            // Only the low five bits are read, so 30 decodes back to the defaults above.
            boolean[] values = deserializeArray(bits, 5);
            return new BooleanAttributes(values);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this)
                return true;
            if (obj instanceof BooleanAttributes) {
                BooleanAttributes that = (BooleanAttributes) obj;
                return Arrays.equals(values, that.values);
            }
            return false;
        }
    }
}
