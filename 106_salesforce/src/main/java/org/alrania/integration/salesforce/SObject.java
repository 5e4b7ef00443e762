/*
 * Describes a Salesforce object type as an XML name plus a set of fields. Fields are identified by
 * name only. Each field records its XML type, whether SimpleTypes treats that type as simple, and
 * whether it is one of a fixed set of system fields. getFields returns the fields sorted by name,
 * ignoring case.
 */
package org.alrania.integration.salesforce;

import com.google.common.collect.Sets;

import java.io.Serializable;
import java.util.Collection;
import java.util.Comparator;
import java.util.Set;
import java.util.SortedSet;

import org.alrania.xml.ExpandedName;

public final class SObject implements Serializable
{
    private static final long serialVersionUID = -4561389916169077049L;

    public static final String FIELDS_TO_NULL = "fieldsToNull";

    public static final Comparator<Field> FIELD_NAME_ORDER = new Order();

    private final ExpandedName name;
    private final Set<Field> fields;

    public static final class Field implements Serializable
    {
        private static final long serialVersionUID = -4299976196998348858L;

        /**
         * isSystemField matches these by exact, case-sensitive name.
         */
        private static final Set<String> SYSTEM_FIELDS = Sets.newHashSet(
                "Id",
                "IsDeleted",
                "CreatedById", "CreatedDate",
                "LastActivityDate",
                "LastModifiedById", "LastModifiedDate", "MasterRecordId",
                "SystemModstamp");

        private final String name;
        private final ExpandedName typeName;
        private final boolean simple;

        public Field(String name, ExpandedName typeName)
        {
            this.name = name;
            this.typeName = typeName;
            // Computed once here, so whether the type is simple is fixed at construction.
            this.simple = SimpleTypes.isSimple(typeName);
        }

        public String getName()
        {
            return name;
        }

        public ExpandedName getTypeName()
        {
            return typeName;
        }

        public boolean isSimpleType()
        {
            return simple;
        }

        public boolean isSystemField()
        {
            return SYSTEM_FIELDS.contains(name);
        }

        @Override
        public boolean equals(Object o)
        {
            if (o == this)
            {
                return true;
            }

            // Equality and hashCode use only the name, so two fields with the same name but
            // different types are equal.
            return (o instanceof Field) && name.equals(((Field) o).name);
        }

        @Override
        public int hashCode()
        {
            return name.hashCode();
        }

        @Override
        public String toString()
        {
            return name;
        }
    }

    public SObject(ExpandedName name, Collection<Field> fields)
    {
        this.name = name;
        // Copied into a hash set, so fields with duplicate names collapse to the first one given.
        this.fields = Sets.newHashSet(fields);
    }

    public ExpandedName getName()
    {
        return name;
    }

    public String getLocalName()
    {
        return name.getLocalName();
    }

    public SortedSet<Field> getFields()
    {
        // Builds a fresh sorted copy on each call. Because the comparator ignores case, names such
        // as "Name" and "name" would collapse into one entry here.
        SortedSet<Field> set = Sets.newTreeSet(FIELD_NAME_ORDER);
        set.addAll(fields);
        return set;
    }

    @Override
    public String toString()
    {
        return getLocalName();
    }

    /**
     * Serializable as well, so that sorted sets built with this comparator can be serialized.
     */
    private static final class Order implements Comparator<Field>, Serializable
    {
        public int compare(Field field, Field other)
        {
            return field.getName().compareToIgnoreCase(other.getName());
        }
    }
}
