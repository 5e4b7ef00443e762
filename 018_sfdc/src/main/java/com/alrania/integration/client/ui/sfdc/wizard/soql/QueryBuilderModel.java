/*
 * Holds the state of a SOQL query builder as observable properties: the chosen object, its
 * selected fields, parent-relationship fields for the root object and for each child relationship,
 * child-relationship fields, conditions, the include-deleted flag and the query text. A private
 * listener is attached to every property that feeds the query, so each change to fields,
 * conditions or relationship selections rebuilds the text from scratch through SoqlConstructor,
 * while a change of object resets it to empty. Field selection is kept twice, as a map from each
 * field of the current object to a flag and as a set property derived from that map. The text can
 * also be set directly, and is then read trimmed, parsed or wrapped into a SoqlObject.
 */
package com.alrania.integration.client.ui.sfdc.wizard.soql;

import static com.google.common.base.Preconditions.checkNotNull;
import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.alrania.integration.client.sfdc.data.SoqlObject;
import com.alrania.integration.client.ui.sfdc.wizard.soql.relational.ParentRelationship;
import com.alrania.integration.salesforce.ui.NameDisplayMode;
import com.alrania.integration.salesforce.ui.NameDisplayModes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.alrania.integration.salesforce.parser.ParsedQuery;
import org.alrania.integration.salesforce.parser.SoqlParserFactory;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.integration.salesforce.wsdl.SObjectSchema.Field;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.Property;

public final class QueryBuilderModel extends AbstractPropertyBasedModel {

	public static final String OBJECT = "object";
	public static final String FIELDS = "fields";
	public static final String CONDITIONS = "conditions";
	public static final String QUERY_ALL = "queryAll";
	public static final String SOQL = "soql";

	private final Property<SObjectSchema> sobject;
	private final Property<Set<SObjectSchema.Field>> selectedFields =
			newProperty(FIELDS);
	/**
	 * Every field of the current object mapped to whether it is selected; it is rebuilt whole by
	 * recreateFieldMap and then copied into selectedFields, which is the value listeners observe.
	 */
	private Map<SObjectSchema.Field, Boolean> fields;
	private final ChildToParentFields childToParentFields = new ChildToParentFields();
	/**
	 * Selected fields of each child relationship, keyed by the child name; entries are created on
	 * first request and carry the query listener until the object changes.
	 */
	private final Map<String, Property<Set<SObjectSchema.Field>>> nestedFields =
			Maps.newHashMap();
	/**
	 * Parent-relationship selections reached through child relationships, keyed by the child
	 * relation name.
	 */
	private final Map<String, ChildToParentFields> nestedChildToParentFields =
			Maps.newHashMap();
	private final Property<LinkedHashSet<Condition>> conditions = newProperty(CONDITIONS,
			new LinkedHashSet<Condition>());
	private final Property<Boolean> queryAll = newProperty(QUERY_ALL, FALSE);
	private final Property<String> soql = newProperty(SOQL, "");
	private final SoqlUpdater soqlUpdater = new SoqlUpdater();

	private NameDisplayModes nameDisplayModes = NameDisplayModes.api();

	public QueryBuilderModel() {
		this(null);
	}

	/**
	 * The object property must exist before removeAllFields, which reads it to list the fields;
	 * the listener is installed last, so these initial resets do not trigger a rebuild, which
	 * would need a non-null object.
	 */
	public QueryBuilderModel(SObjectSchema sobject) {
		this.sobject = newProperty(OBJECT, sobject);
		removeAllFields();
		selectedFields.setAllowsNull(false);
		conditions.setAllowsNull(false);
		soql.setAllowsNull(false);
		installSoqlBuilder();
	}

	private void installSoqlBuilder() {
		selectedFields.addListener(soqlUpdater);
		conditions.addListener(soqlUpdater);
		sobject.addListener(soqlUpdater);
	}

	public SObjectSchema getSObject() {
		return sobject.get();
	}

	public void setSObject(SObjectSchema object) {
		// Identity check: passing the same schema instance keeps every selection and the current
		// query text.
		if (object == getSObject()) {
			return;
		}

		removeAllFields();
		removeAllConditions();
		childToParentFields.clear();

		// Detaching the listener keeps the discarded per-child properties from rebuilding the
		// query later.
		for (Property<?> each : nestedFields.values()) {
			each.removeListener(soqlUpdater);
		}
		nestedFields.clear();

		for (ChildToParentFields each : nestedChildToParentFields.values()) {
			each.clear();
		}
		nestedChildToParentFields.clear();

		// Set last; the OBJECT change it fires makes the listener reset the query text to empty.
		sobject.set(object);
	}

	public List<Field> getAllFields() {
		SObjectSchema object = getSObject();
		if (object == null) {
			return Collections.emptyList();
		}
		Iterable<Field> fields = object.getFields();
		// Returns a new list sorted by the current field display mode, or an empty list when no
		// object is chosen.
		return nameDisplayModes.field.<Field> sortedCopy(fields);
	}

	public List<Field> getFilterableFields() {
		// Works on the fresh sorted list from getAllFields, so removing the non-filterable entries
		// leaves the object's schema untouched.
		List<Field> fields = getAllFields();
		Iterator<Field> iterator = fields.iterator();
		while (iterator.hasNext()) {
			Field field = iterator.next();
			if (!field.isFilterable()) {
				iterator.remove();
			}
		}
		return fields;
	}

	public void removeAllFields() {
		recreateFieldMap(FALSE);
		selectedFields.set(new HashSet<Field>());
	}

	private void recreateFieldMap(Boolean selected) {
		fields = Maps.newHashMap();
		for (Field each : getAllFields()) {
			fields.put(each, selected);
		}
	}

	public void selectAllFields() {
		recreateFieldMap(TRUE);
		// The keys are copied so the property does not share a set with the map.
		Set<Field> allFields = Sets.newHashSet(fields.keySet());
		selectedFields.set(allFields);
	}

	public void setSelectedFields(Collection<Field> selectedFields) {
		recreateFieldMap(FALSE);
		// Fields that are not part of the current object are ignored, since only keys already in
		// the map are flipped.
		for (Field each : selectedFields) {
			if (fields.containsKey(each)) {
				fields.put(each, TRUE);
			}
		}
		updateSelectedFieldsProperty();
	}

	private void updateSelectedFieldsProperty() {
		Set<Field> selectedFieldSet = Sets.newHashSet();
		for (Entry<Field, Boolean> entry : fields.entrySet()) {
			if (entry.getValue() == TRUE) {
				selectedFieldSet.add(entry.getKey());
			}
		}
		selectedFields.set(selectedFieldSet);
	}

	public void setFieldSelected(Field field, Boolean selected) {
		// A field absent from the map is added with the given flag; when the stored flag is the
		// same instance as before, the set property is left alone and no rebuild happens.
		Boolean oldValue = fields.put(field, selected);
		if (oldValue == selected) {
			return;
		}
		updateSelectedFieldsProperty();
	}

	public Set<Field> getSelectedFields() {
		// Returns a copy, so callers cannot change the selection without going through the
		// setters.
		return Sets.newHashSet(selectedFields.get());
	}

	public Property<Set<ChildToParentField>> getChildToParentFieldsProperty(
			ParentRelationship parent) {
		// Root relationships share one registry; relationships under a child relation use a
		// registry keyed by that child relation's name, created on first request.
		if (parent.belongsToRootObject()) {
			return childToParentFields.getPropertyFor(parent);
		} else {
			return getNestedChildToParentFieldsProperty(
					parent.getChildRelation().getName(), parent);
		}
	}

	private Property<Set<ChildToParentField>> getNestedChildToParentFieldsProperty(
			String objectName, ParentRelationship parent) {
		ChildToParentFields fields = nestedChildToParentFields.get(objectName);
		if (fields == null) {
			fields = new ChildToParentFields();
			nestedChildToParentFields.put(objectName, fields);
		}
		return fields.getPropertyFor(parent);
	}

	public void setNestedFieldSelected(final String child, final Field field,
			final boolean selected) {
		// Adds or removes the field on a copy of the child's set; the property is replaced only
		// when the set changed, so repeating a selection fires nothing.
		updateSetProperty(getNestedFieldsProperty(child), field, selected);
	}

	public Property<Set<Field>> getNestedFieldsProperty(String child) {
		Property<Set<Field>> fields = nestedFields.get(child);
		if (fields == null) {
			// Named after the child, e.g. child "Contacts" gives the property "Contacts.fields";
			// it starts empty, rejects null and rebuilds the query on every change.
			fields = newProperty(child + ".fields");
			fields.set(Sets.<Field> newHashSet());
			fields.setAllowsNull(false);
			fields.addListener(soqlUpdater);
			nestedFields.put(child, fields);
		}
		return fields;
	}

	private static <T> void updateSetProperty(Property<Set<T>> property,
			T value, boolean add) {
		// Works on a copy so the set held by the property is not mutated in place; e.g. removing a
		// field that is not in the set leaves modified false and set is never called.
		Set<T> set = Sets.newHashSet(property.get());
		boolean modified = add ? set.add(value) : set.remove(value);
		if (modified) {
			property.set(set);
		}
	}

	public void addCondition(Condition condition) {
		checkNotNull(condition);
		// The LinkedHashSet copy keeps conditions in the order they were added; a condition
		// already present is ignored and nothing fires, and checkNotNull rejects null with a
		// NullPointerException.
		LinkedHashSet<Condition> set = Sets.newLinkedHashSet(conditions.get());
		if (set.add(condition)) {
			conditions.set(set);
		}
	}

	public void removeCondition(Condition condition) {
		checkNotNull(condition);
		LinkedHashSet<Condition> set = Sets.newLinkedHashSet(conditions.get());
		if (set.remove(condition)) {
			conditions.set(set);
		}
	}

	public void removeAllConditions() {
		conditions.set(new LinkedHashSet<Condition>());
	}

	public LinkedHashSet<Condition> getConditions() {
		return Sets.newLinkedHashSet(conditions.get());
	}

	public boolean isQueryAll() {
		return queryAll.get();
	}

	public String getQueryString() {
		// Trimmed, so text made only of spaces reads as the empty string.
		return soql.get().trim();
	}

	public void setQueryString(String query) {
		soql.set(query);
	}

	public ParsedQuery parseQuery() {
		// Parses the trimmed text with a fresh parser on each call.
		return SoqlParserFactory.newParser().parse(getQueryString());
	}

	public SoqlObject getSoqlObject() {
		SObjectSchema schema = getSObject();
		// Null when no object is chosen or the query text is blank, e.g. "   " trims to "" and
		// yields null.
		if (schema == null) {
			return null;
		}
		String query = getQueryString();
		if (query.isEmpty()) {
			return null;
		}
		return new SoqlObject(query, schema.getExpandedName(), queryAll.get());
	}

	public NameDisplayMode getObjectNameDisplayMode() {
		return nameDisplayModes.object;
	}

	public NameDisplayMode getFieldNameDisplayMode() {
		return nameDisplayModes.field;
	}

	public void setNameDisplayModes(NameDisplayModes modes) {
		// Only later calls to getAllFields use the new order; lists already handed out keep
		// theirs.
		nameDisplayModes = checkNotNull(modes);
	}

	/**
	 * Per-relationship registry of selected parent fields: each ParentRelationship gets its own
	 * set property, created on first request with the query listener attached.
	 */
	private class ChildToParentFields {

		private final Map<ParentRelationship, Property<Set<ChildToParentField>>> properties =
				Maps.newHashMap();

		public Property<Set<ChildToParentField>> getPropertyFor(
				ParentRelationship parent) {
			if (properties.containsKey(parent)) {
				return properties.get(parent);
			}

			Property<Set<ChildToParentField>> property =
					newProperty(parent.getPath().toString() + ".c2p");
			property.set(Sets.<ChildToParentField> newHashSet());
			property.setAllowsNull(false);
			property.addListener(soqlUpdater);
			properties.put(parent, property);
			return property;
		}

		public void clear() {
			// Listeners are detached before the properties are dropped so stale ones cannot
			// rebuild the query.
			for (Property<Set<ChildToParentField>> each : properties.values()) {
				each.removeListener(soqlUpdater);
			}
			properties.clear();
		}

		public Iterable<ChildToParentField> getFields() {
			// Union of the selections under every relationship in this registry, returned as a new
			// set.
			Set<ChildToParentField> set = Sets.newHashSet();
			for (Property<Set<ChildToParentField>> each : properties.values()) {
				set.addAll(each.get());
			}
			return set;
		}
	}

	/**
	 * Attached to every property that feeds the query text; it rewrites the soql property on each
	 * change it receives.
	 */
	private class SoqlUpdater implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			if (isNewObject(event)) {
				// a newly selected object starts with an empty query
				soql.set("");
			}
			else {
				soql.set(buildSoql());
			}
		}

		private boolean isNewObject(PropertyChangeEvent event) {
			return OBJECT.equals(event.getPropertyName());
		}

		public String buildSoql() {
			// Needs a chosen object, since its name heads the FROM clause; selected fields, root
			// parent fields, child queries and conditions are all passed in.
			return new SoqlConstructor(getSObject().getName(), getSelectedFields(),
					childToParentFields.getFields(), createNestedQueries(),
					getConditions()).buildSoql();
		}

		/**
		 * Builds one child query per child relationship that has field selections,
		 * parent-relationship selections or both.
		 */
		private Iterable<NestedQuery> createNestedQueries() {
			List<NestedQuery> queries = Lists.newArrayList();
			Set<String> children = Sets.newHashSet();

			// First pass: each child with a field property, joined with its parent selections when
			// it has any.
			for (Entry<String, Property<Set<Field>>> each : nestedFields.entrySet()) {
				String child = each.getKey();
				Iterable<Field> fields = each.getValue().get();

				Iterable<ChildToParentField> childToParentFields;
				if (nestedChildToParentFields.containsKey(child)) {
					childToParentFields = nestedChildToParentFields.get(child)
							.getFields();
				}
				else {
					childToParentFields = Sets.newHashSet();
				}

				queries.add(new NestedQuery(child, fields, childToParentFields));
				children.add(child);
			}

			// Second pass: children that have only parent selections get an empty field set;
			// children seen in the first pass are skipped so none appears twice.
			for (Entry<String, ChildToParentFields> each : nestedChildToParentFields
					.entrySet()) {
				String child = each.getKey();
				if (children.contains(child)) {
					continue;
				}
				Set<Field> fields = Sets.newHashSet();
				Iterable<ChildToParentField> childToParentFields = each.getValue()
						.getFields();
				queries.add(new NestedQuery(child, fields, childToParentFields));
			}

			// Filtered lazily; e.g. a child whose field set was emptied again yields a query that
			// reports empty and is dropped, so no empty subquery reaches the SOQL.
			return Iterables.filter(queries, new Predicate<NestedQuery>() {
				@Override
				public boolean apply(NestedQuery query) {
					return !query.isEmpty();
				}
			});
		}
	}
}
