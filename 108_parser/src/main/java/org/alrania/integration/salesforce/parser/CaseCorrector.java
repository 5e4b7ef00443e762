package org.alrania.integration.salesforce.parser;

import com.google.common.base.Optional;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.salesforce.SalesforceException;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.integration.salesforce.wsdl.SObjectSchemaProvider;
import org.alrania.lang.KongaStringUtils;

/**
 * Given a parsed SOQL query, corrects the case of its contents according to a
 * given schema. For example, a query "select foo" will be corrected to
 * "select Foo" if "Foo" is the actual name for the field.
 */
public final class CaseCorrector
{
    private final String rootObjectName;
    private final SObjectSchemaProvider schemaProvider;

    /**
     * Cache of per-object names, filled while one query is corrected. correctCase replaces it on
     * each call, so an instance handles one correction at a time.
     */
    private Map<String, Names> nameMap;

    /**
     * @param rootObjectName the part preceding the dot in field references
     * that refer to the root object
     * @param schemaProvider schema provider for names of objects involved in
     * the query
     */
    public CaseCorrector(final String rootObjectName, final SObjectSchemaProvider schemaProvider)
    {
        this.rootObjectName = rootObjectName;
        this.schemaProvider = schemaProvider;
    }

    /**
     * Invalid queries come back unchanged. A failure to describe the root object propagates as
     * SalesforceException.
     */
    public ParsedQuery correctCase(final ParsedQuery inputQuery)
        throws SalesforceException
    {
        if (inputQuery.isInvalid()) {
            return inputQuery;
        }

        nameMap = Maps.newHashMap();
        return correctCaseImpl(inputQuery, schemaProvider.describeObject(rootObjectName));
    }

    /**
     * The result takes the object name in the schema's case. Sub-queries are corrected against
     * this object's child relations.
     */
    private ParsedQuery correctCaseImpl(final ParsedQuery inputQuery, final SObjectSchema schema)
        throws SalesforceException
    {
        if (inputQuery.isInvalid()) {
            return inputQuery;
        }

        final Names names = new Names(schema);
        nameMap.put(schema.getName().toLowerCase(), names);

        final List<String> fixedFields = correctFieldNames(inputQuery.getFieldNames(), names);
        final List<ParsedQuery> correctedSubQueries = correctNestedQueries(inputQuery, names);
        return new ParsedQuery(schema.getName(), fixedFields, correctedSubQueries);
    }

    private List<String> correctFieldNames(final List<String> inputNames, final Names names)
        throws SalesforceException
    {
        final List<String> outputNames = Lists.newArrayList();
        for (String name : inputNames) {
            outputNames.add(correctField(name, names));
        }
        return outputNames;
    }

    /**
     * With root "Account", "account.owner.alias" becomes "Account.Owner.Alias", one dot-separated
     * part at a time.
     */
    private String correctField(final String fieldName, final Names names)
        throws SalesforceException
    {
        final StringBuilder output = new StringBuilder();
        buildCorrectedField(Splitter.on('.').split(fieldName).iterator(), output, names);
        return output.toString();
    }

    /**
     * Builds the corrected field name.
     *
     * @param nameParts the dot-separated names that build a field name
     * @param output builder for the output name
     * @param currentObjectNames names for the object that the current name part
     * refers to, i.e. if <code>nameParts</code> is {Account, Owner, Alias} then
     * <code>currentObjectNames</code> refers to the "User" object
     * @throws SalesforceException
     */
    private void buildCorrectedField(
        final Iterator<String> nameParts, final StringBuilder output, final Names currentObjectNames)
            throws SalesforceException
    {
        // The recursive call consumes the same iterator. Once it returns, no parts remain, so the
        // outer loop ends after its continue.
        while (nameParts.hasNext()) {
            final String namePart = nameParts.next();
            // Output is shared with the recursive calls, so every part except the very first gets
            // a leading dot.
            if (output.length() > 0) {
                output.append(".");
            }

            // The root name is checked before fields, so a part equal to it is always written as
            // rootObjectName.
            if (namePart.equalsIgnoreCase(rootObjectName)) {
                output.append(rootObjectName);
                continue;
            }

            // A field wins over a parent relation with the same name.
            Optional<String> fieldName = currentObjectNames.checkIfField(namePart);
            if (fieldName.isPresent()) {
                output.append(fieldName.get());
                continue;
            }

            Optional<Relation> parentRelation = currentObjectNames.checkIfParent(namePart);
            if (parentRelation.isPresent()) {
                output.append(parentRelation.get().name);
                final Names parentNames = describeObject(parentRelation.get().objectType);
                buildCorrectedField(nameParts, output, parentNames);
                continue;
            }

            // unknown name: just use it as it is!
            output.append(namePart);
        }
    }

    /**
     * Looks up by the name as given, but stores under the schema's own name.
     */
    private Names describeObject(final String objectName)
        throws SalesforceException
    {
        Names names = nameMap.get(objectName);
        if (names == null) {
            final SObjectSchema schema = schemaProvider.describeObject(objectName);
            names = new Names(schema);
            nameMap.put(schema.getName(), names);
        }
        return names;
    }

    private List<ParsedQuery> correctNestedQueries(final ParsedQuery inputQuery, final Names names)
        throws SalesforceException
    {
        final List<ParsedQuery> subQueries = inputQuery.getSubQueries();
        if (subQueries.isEmpty()) {
            return subQueries;
        }

        final List<ParsedQuery> outputSubQueries = Lists.newArrayList();
        for (final ParsedQuery subQuery : subQueries) {
            // sub-queries are problematic because the object name itself may
            // contain the root object, e.g.: select foo, (select bar from item)
            // from Account
            final String unalteredSubQueryObjectName = subQuery.getObjectName();
            // Only the text after the last dot is matched against the outer object's child
            // relations; "Account.contacts" is looked up as "contacts".
            final Optional<Relation> childRelation = names.checkIfChild(
                KongaStringUtils.substringAfterLastIfPresent(unalteredSubQueryObjectName, "."));
            if (childRelation.isPresent()) {
                String subQueryObjectName = childRelation.get().name;
                // Restores the root prefix in rootObjectName's own case.
                if (StringUtils.startsWithIgnoreCase(unalteredSubQueryObjectName, rootObjectName + ".")) {
                    subQueryObjectName = rootObjectName + "." + subQueryObjectName;
                }

                final String objectType = childRelation.get().objectType;
                final Names objectNames = describeObject(objectType);
                final List<String> subQueryFieldNames = correctFieldNames(subQuery.getFieldNames(), objectNames);
                // The corrected sub-query is rebuilt without sub-queries of its own.
                final ParsedQuery corrected = new ParsedQuery(subQueryObjectName, subQueryFieldNames);
                outputSubQueries.add(corrected);
            }
            else {
                // An unknown relation keeps the sub-query exactly as parsed, field case included.
                outputSubQueries.add(subQuery);
            }
        }
        return outputSubQueries;
    }

    /**
     * Case-insensitive lookup tables for one object, keyed by lower-cased name. When two names
     * differ only in case, the later entry replaces the earlier one.
     */
    private static class Names
    {
        private final Map<String, String> fieldNames;
        private final Map<String, Relation> parents;
        private final Map<String, Relation> children;

        public Names(final SObjectSchema schema)
        {
            this.fieldNames = Maps.newHashMap();
            for (final SObjectSchema.Field field : schema.getFields()) {
                fieldNames.put(field.getName().toLowerCase(), field.getName());
            }

            this.parents = Maps.newHashMap();
            for (final SObjectSchema.Parent parent : schema.getParents()) {
                final String name = parent.getName();
                parents.put(name.toLowerCase(), new Relation(name, parent.getObjectTypeInQuery()));
            }

            this.children = Maps.newHashMap();
            for (final SObjectSchema.Child child : schema.getChildren()) {
                final String name = child.getName();
                children.put(name.toLowerCase(), new Relation(name, child.getObjectType()));
            }
        }

        public Optional<String> checkIfField(final String name)
        {
            return Optional.fromNullable(fieldNames.get(name.toLowerCase()));
        }

        public Optional<Relation> checkIfParent(final String name)
        {
            return Optional.fromNullable(parents.get(name.toLowerCase()));
        }

        public Optional<Relation> checkIfChild(final String name)
        {
            return Optional.fromNullable(children.get(name.toLowerCase()));
        }
    }

    /**
     * Metadata of an object relation.
     */
    private static class Relation
    {
        /** Name of the relation. */
        public final String name;

        /** Object referenced by the relation. */
        public final String objectType;

        public Relation(final String name, final String objectType)
        {
            this.name = name;
            this.objectType = objectType;
        }
    }
}
