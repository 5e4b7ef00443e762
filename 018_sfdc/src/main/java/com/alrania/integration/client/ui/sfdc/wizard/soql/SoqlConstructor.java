/*
 * Assembles a SELECT statement from an object name, plain fields, parent-relationship fields,
 * child subqueries and conditions. The constructor copies each input into an immutable list,
 * sorting all but the conditions, so the output does not depend on the iteration order of the sets
 * it was built from. buildSoql then writes fields, parent fields and subqueries as one
 * comma-separated list, followed by the FROM clause and the conditions joined by AND.
 */
package com.alrania.integration.client.ui.sfdc.wizard.soql;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Ordering;

import java.util.Collection;
import java.util.Collections;

import org.alrania.integration.salesforce.wsdl.Fields;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.util.name.Nameables;

final class SoqlConstructor {

	private final String sobject;
	private final ImmutableList<SObjectSchema.Field> fields;
	private final ImmutableList<ChildToParentField> childToParentFields;
	private final ImmutableList<NestedQuery> nestedQueries;
	private final ImmutableList<Condition> conditions;

	public SoqlConstructor(String sobject, Collection<SObjectSchema.Field> fields,
			Collection<Condition> conditions) {
		this(sobject, fields, Collections.<ChildToParentField> emptyList(),
				Collections.<NestedQuery> emptyList(), conditions);
	}

	public SoqlConstructor(String sobject, Iterable<SObjectSchema.Field> fields,
			Iterable<ChildToParentField> childToParentFields,
			Iterable<NestedQuery> nestedQueries, Iterable<Condition> conditions) {
		this.sobject = sobject;
		this.fields = Fields.ORDER.immutableSortedCopy(fields);
		this.childToParentFields = Ordering.natural().immutableSortedCopy(
				childToParentFields);
		this.nestedQueries = NestedQuery.ORDER.immutableSortedCopy(nestedQueries);
		// Conditions keep the caller's order, unlike the other parts.
		this.conditions = ImmutableList.copyOf(conditions);
	}

	/**
	 * Example: fields sorted as Id, Name, no parent fields, one subquery and conditions A and B
	 * give "SELECT Id, Name, <subquery> FROM Account WHERE A AND B"; with nothing selected and no
	 * conditions the result is "SELECT FROM Account ".
	 */
	public String buildSoql() {
		StringBuilder soql = new StringBuilder("SELECT ");
		appendFields(soql);
		appendNestedQueries(soql);

		// The space separates the select list from FROM only when something was listed, avoiding a
		// double space after SELECT.
		if (!fields.isEmpty() || !childToParentFields.isEmpty()
				|| !nestedQueries.isEmpty()) {
			soql.append(" ");
		}
		// The trailing space is always written, so a query without conditions ends with a space.
		soql.append("FROM ").append(sobject).append(" ");

		if (!conditions.isEmpty()) {
			soql.append("WHERE ").append(getWhereClause());
		}
		return soql.toString();
	}

	private void appendFields(StringBuilder soql) {
		if (!fields.isEmpty()) {
			joinAndAppend(soql, fields, Nameables.<SObjectSchema.Field> toNameFunction());
		}
		if (!childToParentFields.isEmpty()) {
			// A comma goes between plain fields and parent fields only when both lists are
			// non-empty.
			if (!fields.isEmpty()) {
				soql.append(", ");
			}
			joinAndAppend(soql, childToParentFields,
					new Function<ChildToParentField, String>() {
						@Override
						public String apply(ChildToParentField field) {
							return field.toSoql();
						}
					});
		}
	}

	private static <T> void joinAndAppend(StringBuilder soql, Iterable<T> list,
			Function<? super T, String> toStringFunction) {
		Joiner.on(", ").appendTo(soql, Iterables.transform(list, toStringFunction));
	}

	private void appendNestedQueries(StringBuilder soql) {
		if (nestedQueries.isEmpty()) {
			return;
		}
		// A comma goes before the subqueries only when some field was already written.
		if (!fields.isEmpty() || !childToParentFields.isEmpty()) {
			soql.append(", ");
		}
		joinAndAppend(soql, nestedQueries, new Function<NestedQuery, String>() {
			@Override
			public String apply(NestedQuery query) {
				return query.toSoql();
			}
		});
	}

	private String getWhereClause() {
		Collection<String> conditionsSoql = Collections2.transform(conditions,
				Condition.TO_SOQL);
		return Joiner.on(" AND ").join(conditionsSoql);
	}
}
