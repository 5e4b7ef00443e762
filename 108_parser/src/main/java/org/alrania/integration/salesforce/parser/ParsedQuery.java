package org.alrania.integration.salesforce.parser;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.alrania.string.PrefixRemover;
import org.alrania.system.ArgCheck;

/**
 * Represents a parsed SOQL query.
 */
public final class ParsedQuery
{
    /**
     * Creates a parsed query which consists of a parsing error encountered.
     *
     * @param errorMessage the error message associated with this parsed query
     * @return invalid parsed query with parsing error message
     */
    public static ParsedQuery invalid(final String errorMessage)
    {
        // An invalid query has a non-empty message, a null object name and empty lists. Validity
        // depends on the message alone.
        return new ParsedQuery(ArgCheck.checkNotEmpty(errorMessage, "errorMessage"), false);
    }

    private final String objectName;
    private final ImmutableList<String> fieldNames;
    private final ImmutableList<ParsedQuery> subQueries;
    private final String errorMessage;

    public ParsedQuery(final String objectName)
    {
        this(objectName, null, null);
    }

    public ParsedQuery(final String objectName, final List<String> fieldNames)
    {
        this(objectName, fieldNames, null);
    }

    public ParsedQuery(final String objectName, final List<String> fieldNames, final List<ParsedQuery> subQueries)
    {
        this.objectName = objectName;
        // Null becomes an empty list. Non-null lists are copied, so later changes by the caller
        // have no effect.
        this.fieldNames = fieldNames == null ? ImmutableList.<String>of() : ImmutableList.copyOf(fieldNames);
        this.subQueries = subQueries == null ? ImmutableList.<ParsedQuery>of() : ImmutableList.copyOf(subQueries);
        this.errorMessage = null;
    }

    /**
     * invalidMarker only gives this constructor a signature separate from ParsedQuery(String).
     */
    private ParsedQuery(final String errorMessage, final boolean invalidMarker)
    {
        this.errorMessage = errorMessage;
        this.objectName = null;
        this.fieldNames = ImmutableList.of();
        this.subQueries = ImmutableList.of();
    }

    public boolean isValid()
    {
        return errorMessage == null;
    }

    public boolean isInvalid()
    {
        return !isValid();
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public String getObjectName()
    {
        return objectName;
    }

    public ImmutableList<String> getFieldNames()
    {
        return fieldNames;
    }

    /**
     * Returns the list of field names but without the leading object name.
     *
     * @return field names without the object qualifier
     */
    public ImmutableList<String> getFieldNamesWithoutObjectQualifier()
    {
        return ImmutableList.copyOf(
            Iterables.transform(fieldNames, objectNameRemover()));
    }

    private PrefixRemover objectNameRemover()
    {
        return objectNameRemover(objectName);
    }

    /**
     * Needs a non-null object name, so it does not apply to invalid queries. With "Account",
     * "ACCOUNT.Name" becomes "Name" and "Contact.Name" is unchanged.
     */
    private static PrefixRemover objectNameRemover(final String objectName)
    {
        return PrefixRemover.ignoringCase(objectName.toLowerCase() + ".");
    }

    /**
     * Returns the given field name but without the leading object name, if it
     * references the root object.
     */
    public String getFieldNameWithoutObjectQualifier(final String fieldName)
    {
        return getFieldNameWithoutObjectQualifier(objectName, fieldName);
    }

    /**
     * Returns the given field name but without the leading object name, if it
     * references the root object.
     */
    public static String getFieldNameWithoutObjectQualifier(
        final String objectName, final String fieldName)
    {
        return objectNameRemover(objectName).apply(fieldName);
    }

    public boolean hasSubQueries()
    {
        return !subQueries.isEmpty();
    }

    public ImmutableList<ParsedQuery> getSubQueries()
    {
        return subQueries;
    }

    public boolean hasFieldInfo()
    {
        return !fieldNames.isEmpty();
    }

    /**
     * Order and duplicates are ignored; case is not.
     */
    public boolean hasSameFieldsAs(final ParsedQuery query)
    {
        return Sets.newHashSet(fieldNames).equals(Sets.newHashSet(query.fieldNames));
    }

    /**
     * Checks whether any field, once the leading object name is removed, still
     * refers to a related object.
     *
     * @return whether this is a child-to-parent relationship query
     */
    public boolean isChildToParentQuery()
    {
        // With object "Account", "Account.Owner.Name" becomes "owner.name", which still has a dot,
        // so the result is true. "Account.Name" gives false.
        for (final String fieldName : fieldNames) {
            final String fieldNameWithoutObjectName = StringUtils.removeStart(
                fieldName.toLowerCase(),
                objectName.toLowerCase() + ".");
            if (fieldNameWithoutObjectName.contains(".")) {
                return true;
            }
        }
        return false;
    }

    public boolean isRelationshipQuery()
    {
        return hasSubQueries() || isChildToParentQuery();
    }

    /**
     * Detection uses only the exact, case-sensitive object name "AggregateResult" at any depth.
     * Field names are not inspected.
     */
    public boolean callsAggregateFunction()
    {
        if ("AggregateResult".equals(objectName)) {
            return true;
        }

        for (final ParsedQuery subQuery : subQueries) {
            if (subQuery.callsAggregateFunction()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs field names and no sub-queries.
     */
    public boolean supportsTargetHeader()
    {
        return hasFieldInfo() && !hasSubQueries();
    }

    @Override
    public int hashCode()
    {
        // errorMessage is excluded, so all invalid queries are equal regardless of message.
        return Objects.hashCode(objectName, fieldNames, subQueries);
    }

    @Override
    public boolean equals(final Object other)
    {
        if (other == this) {
            return true;
        }

        if (other instanceof ParsedQuery) {
            final ParsedQuery that = (ParsedQuery) other;
            return Objects.equal(this.objectName, that.objectName) &&
                this.fieldNames.equals(that.fieldNames) &&
                this.subQueries.equals(that.subQueries);
        }
        return false;
    }

    @Override
    public String toString()
    {
        // Any query with a null object name prints as invalid.
        if (objectName == null) {
            return "INVALID QUERY";
        }
        return Objects.toStringHelper(this)
            .add("object", objectName)
            .add("fields", fieldNames)
            .add("sub-queries?", hasSubQueries())
            .toString();
    }
}
