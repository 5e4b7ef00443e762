package org.alrania.integration.database.info.retriever;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.EnumSet;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.database.info.DatabaseObjectType;

/**
 * Used to filter and specify how to search for tables in the JDBC DatabaseMetaData object
 */
public final class TableSearchFilter
{
    /**
     * A new set on every call, so the filters never share a mutable set.
     */
    private static EnumSet<DatabaseObjectType> allTypes()
    {
        return EnumSet.allOf(DatabaseObjectType.class);
    }

    /**
     * Special search filter to look for all table objects ("%")
     */
    public static final TableSearchFilter ALL_OBJECTS = new TableSearchFilter("%", allTypes());

    /**
     * Special search filter only for tables and views ("%", [TABLE] [VIEW])
     */
    public static final TableSearchFilter TABLE_AND_VIEWS = new TableSearchFilter("%",
            EnumSet.of(DatabaseObjectType.TABLE, DatabaseObjectType.VIEW));

    private final String searchString;
    private final EnumSet<DatabaseObjectType> types;

    /**
     * Sets the search filter to look for all table types.
     *
     * @param searchString the string to use with DatabaseMetaData.getTables(, , String ...)
     */
    public TableSearchFilter(String searchString)
    {
        this(searchString, allTypes());
    }

    /**
     * Sets the search filter of what tables to search for.
     *
     * @param searchString the string to use with DatabaseMetaData.getTables(, , String ...)
     * @param types the types to search for
     */
    public TableSearchFilter(String searchString, EnumSet<DatabaseObjectType> types)
    {
        // A blank pattern is rejected; "%" matches every table name in getTables().
        Preconditions.checkArgument(StringUtils.isNotBlank(searchString), "searchString cannot be null or empty");

        this.searchString = searchString;
        // The set is copied, so later changes by the caller do not affect this filter; a null set
        // fails here.
        this.types = EnumSet.copyOf(types);
    }

    /**
     * Returns the search string to use with DatabaseMetaData.getTables() (third argument).
     */
    public String getSearchString()
    {
        return searchString;
    }

    /**
     * Returns a copy of these types to use with the fourth argument of DatabaseMetaData.getTables().
     */
    public EnumSet<DatabaseObjectType> getObjectTypes()
    {
        // A copy is returned, so callers cannot change the filter.
        return EnumSet.copyOf(types);
    }

    /**
     * Returns an array of string representations of the object types in this filter, to be used
     * with the fourth argument of DatabaseMetaData.getTables().
     *
     * @return an array of string representations of object types in this filter
     */
    String[] getObjectTypeNames()
    {
        final List<String> objectTypeNames = Lists.newArrayList();
        // EnumSet iterates in enum declaration order, so names appear in that order.
        for (DatabaseObjectType type : types)
        {
            switch (type)
            {
            case TABLE:
                objectTypeNames.add("TABLE");
                break;
            case VIEW:
                objectTypeNames.add("VIEW");
                break;
            case SYSTEM_TABLE:
                // The JDBC type name contains a space, not an underscore.
                objectTypeNames.add("SYSTEM TABLE");
                break;
            // Types without a JDBC table type name, such as MANUAL_SQL, are skipped.
            default:
                // other types are skipped
                break;
            }
        }

        // If no type maps to a name, an empty array is returned, not null.
        return objectTypeNames.toArray(new String[objectTypeNames.size()]);
    }
}
