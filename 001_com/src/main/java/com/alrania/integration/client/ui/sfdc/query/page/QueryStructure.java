/*
 * Immutable tree view of a parsed Salesforce query: each node holds the object name, its field
 * list and one child per sub-query, keyed by the child's object name. Callers compare two
 * structures through the set and map methods, which match children by object name and so pair old
 * sub-queries with new ones. Each node also picks its auto-mapper for a text target from its
 * position in the tree: flat root, nested root, or child of a parent query.
 */
package com.alrania.integration.client.ui.sfdc.query.page;

import com.google.common.base.Joiner;
import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.data.entity.sfquery.AutoMappingFactory;
import org.alrania.integration.data.entity.sfquery.ComplexTextAutoMapper;
import org.alrania.integration.data.entity.sfquery.FlatQueryMappingFactory;
import org.alrania.integration.data.entity.sfquery.QueryResponseTextStructureFactory;
import org.alrania.integration.data.entity.sfquery.RelationshipQueryMappingFactories;
import org.alrania.integration.data.structure.TextStructure;
import org.alrania.integration.salesforce.parser.ParsedQuery;
import org.alrania.integration.structure.mapping.Mapping;

final class QueryStructure {

	/**
	 * parent is null for the root and is used only to choose the auto-mapper for a child.
	 */
	private final ParsedQuery query, parent;
	private final String name;
	private final FieldList fields;
	private final ImmutableMap<String, QueryStructure> children;

	public QueryStructure(ParsedQuery query) {
		this(query, null);
	}
	
	private QueryStructure(ParsedQuery query, ParsedQuery parent) {
		this.query = query;
		this.parent = parent;
		name = query.getObjectName();
		fields = new FieldList(query);
		ImmutableMap.Builder<String, QueryStructure> selfBuilder = ImmutableMap.builder();
		for (ParsedQuery childQuery : query.getSubQueries()) {
			QueryStructure child = new QueryStructure(childQuery, query);
			// ImmutableMap.Builder.build rejects duplicate keys, so two sub-queries on the same
			// object name make construction throw IllegalArgumentException.
			selfBuilder.put(childQuery.getObjectName(), child);
		}
		children = selfBuilder.build();
	}

	public String getObjectName() {
		return name;
	}
	
	public boolean isFlat() {
		return children.isEmpty();
	}
	
	public boolean isNested() {
		return !isFlat();
	}
	
	public FieldList getFields() {
		return fields;
	}
	
	public TextStructure buildTextStructure() {
		return QueryResponseTextStructureFactory.buildStructure(query);
	}
	
	public ImmutableSet<QueryStructure> subQueriesInThisButNotInThat(QueryStructure that) {
		ImmutableSet.Builder<QueryStructure> builder = ImmutableSet.builder();
		for (QueryStructure child : children.values()) {
			if (!that.children.containsKey(child.getObjectName())) {
				builder.add(child);
			}
		}
		return builder.build();
	}
	
	public ImmutableMap<QueryStructure, QueryStructure> subQueriesInThisAndInThat(QueryStructure that) {
		ImmutableMap.Builder<QueryStructure, QueryStructure> builder = ImmutableMap.builder();
		for (QueryStructure child : children.values()) {
			// Matching is by object name only, so paired children may still differ in fields or
			// grandchildren.
			QueryStructure otherChild = that.children.get(child.getObjectName());
			if (otherChild != null) {
				builder.put(child, otherChild);
			}
		}
		return builder.build();
	}
	
	public ImmutableList<Mapping> getChildObjectMappingsToComplexTextTarget() {
		List<Mapping> mappings = new ComplexTextAutoMapper(query).getAllChildObjectMappings();
		return ImmutableList.copyOf(mappings);
	}
	
	public AutoMappingFactory getAutoMapperForTextTarget() {
		// Three cases: a root without sub-queries gets a flat mapper, a root with sub-queries gets
		// the relationship mapper for the root object, and a child gets its parent object's
		// relationship mapper narrowed to this child's name.
		if (parent == null && isFlat()) {
			return new FlatQueryMappingFactory(getObjectName());
		}
		if (parent == null) {
			return new RelationshipQueryMappingFactories(getObjectName()).forRootObject();
		}
		return new RelationshipQueryMappingFactories(parent.getObjectName()).forChildObject(name);
	}
	
	public List<Mapping> getMappingsForTextTarget() {
		List<Mapping> mappings = Lists.newArrayList();
		AutoMappingFactory mapper = getAutoMapperForTextTarget();
		// One mapping per field, in the order the parsed query lists its field names.
		for (String fieldName : query.getFieldNames()) {
			mappings.add(mapper.getMapping(fieldName));
		}
		return mappings;
	}

	@Override
	public int hashCode() {
		// Equality and hash use only name, fields and children; the parsed query and parent are
		// left out, so equal sub-queries under different parents compare equal.
		return Objects.hashCode(name, fields, children);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof QueryStructure) {
			QueryStructure that = (QueryStructure) obj;
			return this.name.equals(that.name)
				&& this.fields.equals(that.fields)
				&& this.children.equals(that.children);
		}
		return false;
	}
	
	@Override
	public String toString() {
		return Objects.toStringHelper(this)
			.add("name", name)
			.add("fields", fields)
			.add("children", children.isEmpty() ? "[]" : "\n\t" + Joiner.on("\n\t").join(children.values()))
			.toString();
	}
}
