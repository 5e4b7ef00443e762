package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.alrania.collections.KongaListUtils;
import org.alrania.integration.mscrm.metadata.MSCrmAttribute;
import org.alrania.integration.mscrm.metadata.MSCrmMetaDataException;
import org.alrania.integration.mscrm.metadata.MSCrmObject;
import org.alrania.integration.mscrm.metadata.MSCrmObjectLookup;
import org.alrania.integration.mscrm.metadata.ManyToManyRelationship;
import org.alrania.integration.mscrm.metadata.Relationship;
import org.alrania.lang.exception.NotImplementedYetException;
import org.alrania.util.SortOrder;
import org.alrania.util.name.Nameables;
import org.alrania.xml.KongaXmlUtils;
import org.alrania.xml.sax.EndElementHandler;
import org.alrania.xml.sax.KongaSaxParser;
import org.alrania.xml.sax.StartElementHandler;
import org.alrania.xml.sax.StartOfElement;
import org.xml.sax.SAXException;

/**
 * Turns a Fetch XML string into a QueryBuilderRootModel, resolving entity and attribute names
 * through the given metadata lookup.
 */
public final class FetchXmlParser {

    private final MSCrmObjectLookup objectLookup;

    public FetchXmlParser(MSCrmObjectLookup objectLookup) {
        this.objectLookup = objectLookup;
    }

    /**
     * Returns null if the XML has no entity element, because rootModel is then never set.
     */
    public QueryBuilderRootModel parse(String xml) throws FetchXmlParseException {
        try {
            Handler handler = new Handler();
            new KongaSaxParser(handler).parseString(xml);
            return handler.getResult();
        } catch (SAXException e) {
            // A FetchXmlParseException thrown by a handler arrives as the cause of a SAXException
            // and is rethrown as is. Any other SAX failure is wrapped.
            Throwable cause = e.getCause();
            if (cause instanceof FetchXmlParseException) {
                throw (FetchXmlParseException)cause;
            } else {
                throw new FetchXmlParseException("Error message here", e);
            }
        }
    }

    /**
     * Methods are bound to element start and end events by their annotations. modelStack and
     * attributeLookupStack grow together at entity and link-entity. filterBuilderStack grows at
     * each nested filter.
     */
    private class Handler {
        private QueryBuilderRootModel rootModel;
        private final Stack<QueryBuilderModel> modelStack = new Stack<QueryBuilderModel>();
        private final Stack<Map<String, MSCrmAttribute>> attributeLookupStack =
                new Stack<Map<String, MSCrmAttribute>>();
        private final Stack<Filter.FilterBuilder> filterBuilderStack = new Stack<Filter.FilterBuilder>();

        // For conditions:
        private MSCrmAttribute conditionAttribute;
        /**
         * Condition state is set at a condition's start and reset to null at its end.
         */
        private ConditionOperator conditionOperator;
        private List<String> conditionValues;

        public QueryBuilderRootModel getResult() {
            return rootModel;
        }

        @StartElementHandler("entity")
        public void startEntity(StartOfElement element) throws FetchXmlParseException {
            try {
                String entityName = element.getAttribute("name");
                MSCrmObject object = objectLookup.describeObject(entityName);
                // The root entity's attribute map is pushed first, so top-level lookups resolve
                // against this entity.
                pushAttributeLookupMapToStack(object);
                rootModel = new QueryBuilderRootModel(object);
                modelStack.push(rootModel);
            } catch (MSCrmMetaDataException e) {
                throw new FetchXmlParseException(e);
            }
        }

        private void pushAttributeLookupMapToStack(MSCrmObject object) {
            // Maps.uniqueIndex throws IllegalArgumentException if two attributes share a name.
            attributeLookupStack.push(Maps.uniqueIndex(object.getAttributes(), Nameables.toNameFunction()));
        }

        @StartElementHandler("all-attributes")
        public void allAttributes() {
            // Applies to the innermost open entity or link-entity.
            modelStack.peek().getAttributeSelectionModel().setUseAllAttributes(true);
        }

        @StartElementHandler("attribute")
        public void attribute(StartOfElement element) throws FetchXmlParseException {
            String attributeName = element.getAttribute("name");
            MSCrmAttribute attribute = lookupAttribute(attributeName);

            modelStack.peek().getAttributeSelectionModel().addAttribute(attribute);
        }

        /**
         * Looks up an attribute in the attribute list of the currently active query level.
         * @param attributeTechnicalName    name of the attribute
         * @return the attribute, if one was found
         * @throws FetchXmlParseException if no attribute can be found
         */
        private MSCrmAttribute lookupAttribute(String attributeTechnicalName) throws FetchXmlParseException {
            // Only the innermost entity's attributes are searched. An attribute of an outer entity
            // named inside a link-entity is reported as unknown.
            MSCrmAttribute attribute = attributeLookupStack.peek().get(attributeTechnicalName);
            if (attribute == null) throw new FetchXmlParseException(String.format(
                    "Unknown attribute %s in object %s", attributeTechnicalName, currentObject().getName()));
            return attribute;
        }

        private MSCrmObject currentObject() {
            return modelStack.peek().getObject();
        }

        @StartElementHandler("order")
        public void order(StartOfElement element) {
            // The order attribute is kept as a plain string and is not checked against the
            // metadata, unlike attribute and condition.
            String attribute = element.getAttribute("attribute");
            boolean descending = KongaXmlUtils.isTrue(element.attributes(), "descending");
            Order order = new Order(attribute, descending ? SortOrder.DESCENDING : SortOrder.ASCENDING);

            modelStack.peek().getAttributeOrderModel().add(order);
        }

        @StartElementHandler("link-entity")
        public void startLinkEntity(StartOfElement element) throws FetchXmlParseException {
            try {
                String linkEntityName = element.getAttribute("name");
                String fromAttribute = element.getAttribute("from");
                String toAttribute = element.getAttribute("to");
                boolean isIntersect = KongaXmlUtils.isTrue(element.attributes(), "intersect");
                MSCrmObject linkEntity = objectLookup.describeObject(linkEntityName);

                QueryBuilderModel parentModel = modelStack.peek();
                // The path is the parent's path plus this entity. For example, parent path
                // [account] and a link to contact give [account, contact].
                ImmutableList<MSCrmObject> path = KongaListUtils.concatenateToImmutableList(
                        parentModel.getPath(), Collections.singleton(linkEntity));

                // The relationship is searched on the parent, because currentObject() refers to
                // the parent until the new model is pushed below.
                Relationship relationship = findRelationship(currentObject(), linkEntityName, fromAttribute, toAttribute, isIntersect);

                LinkEntityModel model = new LinkEntityModel(path, relationship);
                // Propagate the values.
                String alias = element.getAttribute("alias");
                boolean isVisible = KongaXmlUtils.isTrue(element.attributes(), "visible");
                String linkType = element.getAttribute("link-type");
                // A missing link-type defaults to OUTER.
                LinkType linkTypeEnum = linkType == null ? LinkType.OUTER : LinkType.fromXml(linkType);
                model.setAlias(alias);
                model.setLinkType(linkTypeEnum);
                model.setVisible(isVisible);

                // The child is attached to its parent before being pushed, so it stays in the tree
                // after endLinkEntity pops it.
                parentModel.getLinkEntitiesModel().add(model);

                // Both stacks are pushed here and popped together in endLinkEntity. Equal depth
                // keeps lookupAttribute and currentObject on the same entity.
                modelStack.push(model);
                pushAttributeLookupMapToStack(linkEntity);
            } catch (MSCrmMetaDataException e) {
                throw new FetchXmlParseException(e);
            }
        }

        /**
         * Finds the relationship that is related to the specified data. This method will
         * search the set of relationships either by using the information in the Fetch XML
         * element (i.e. {@code fromAttribute} and {@code toAttribute}) or by intersecting
         * entity name.
         * @param currentEntity             the entity that holds the relationship
         * @param linkEntityName            the name of the link entity
         * @param fromAttribute             the attribute from which to start the link
         * @param toAttribute               the attribute to which the link goes to
         * @param isIntersect               whether the {@code intersecting} flag in link
         *                                  entity is set or not
         * @return the relationship that matches the search criteria
         */
        private Relationship findRelationship(MSCrmObject currentEntity, String linkEntityName,
                String fromAttribute, String toAttribute, boolean isIntersect) throws FetchXmlParseException {
            Set<Relationship> candidates = findMatchingRelationships(
                    currentEntity, linkEntityName, fromAttribute, toAttribute, isIntersect);

            // No match is a parse error. A single match is returned.
            switch (candidates.size()) {
            case 0:
                throw new FetchXmlParseException(String.format(
                        "Cannot find a matching relationship between %s and %s. " +
                        "(from = \"%s\", to = \"%s\"", currentEntity.getName(), linkEntityName,
                        fromAttribute, toAttribute));
            case 1:
                return candidates.iterator().next();
            default:
                throw new NotImplementedYetException("TODO: Pick one of the candidates, but make sure the model does not already contain that relationship.");
            }
        }

        /**
         * Finds all the relationships that are related to the specfied data. This method
         * will search the set of relationships either by using the information in the
         * Fetch XML element (i.e. {@code fromAttribute} and {@code toAttribute}) or by
         * intersecting entity name.
         * @param currentEntity             the entity that holds the relationship
         * @param linkEntityName            the name of the link entity
         * @param fromAttribute             the attribute from which to start the link
         * @param toAttribute               the attribute to which the link goes to
         * @param isIntersect               whether the {@code intersecting} flag in link
         *                                  entity is set or not
         * @return a set of the relationships that match the search criteria; an empty set
         *         if nothing was found
         */
        private Set<Relationship> findMatchingRelationships(MSCrmObject currentEntity,
                String linkEntityName, String fromAttribute, String toAttribute, boolean isIntersect) {
            // A set, so a relationship found twice counts once.
            Set<Relationship> candidates = Sets.newHashSet();

            // Intersect links match many-to-many relationships by link entity name only, ignoring
            // from and to. Other links need name, from and to all equal.
            if (isIntersect) {
                Iterable<ManyToManyRelationship> m2mRelationships = currentEntity.getManyToManyRelationships();
                for (ManyToManyRelationship relationship : m2mRelationships) {
                    if (relationship.getLinkEntityName().equals(linkEntityName)) {
                        candidates.add(relationship);
                    }
                }
            } else {
                Iterable<Relationship> relationships = Iterables.concat(
                        currentEntity.getOneToManyRelationships(),
                        currentEntity.getManyToOneRelationships());
                for (Relationship relationship : relationships) {
                    if (relationship.getLinkEntityName().equals(linkEntityName) &&
                            relationship.getFromAttribute().equals(fromAttribute) &&
                            relationship.getToAttribute().equals(toAttribute)) {
                        candidates.add(relationship);
                    }
                }
            }

            return candidates;
        }

        @EndElementHandler("link-entity")
        public void endLinkEntity() {
            // Mirrors the pushes in startLinkEntity.
            attributeLookupStack.pop();
            modelStack.pop();
        }

        @StartElementHandler("filter")
        public void startFilter(StartOfElement element) {
            // A missing or unknown type makes FilterOperator.fromXml throw
            // IllegalArgumentException, not FetchXmlParseException.
            FilterOperator operator = FilterOperator.fromXml(element.getAttribute("type"));
            filterBuilderStack.push(Filter.builder(operator));
        }

        @EndElementHandler("filter")
        public void endFilter() {
            Filter filter = filterBuilderStack.pop().build();
            // An empty stack after popping means this was the outermost filter, and it replaces
            // the current entity's filter model. Nested filters become entries of the enclosing
            // filter.
            if (filterBuilderStack.isEmpty()) {
                // Bottom level
                FilterDefinitionModel filterModel = modelStack.peek().getFilterDefinitionModel();
                filterModel.setFilterOperator(filter.getOperator());
                filterModel.setEntries(filter.getEntries());
            } else {
                filterBuilderStack.peek().addEntry(filter);
            }
        }

        @StartElementHandler("condition")
        public void startCondition(StartOfElement element) throws FetchXmlParseException {
            // The inline value attribute, if present, becomes the first value. Child value
            // elements are appended after it.
            conditionAttribute = lookupAttribute(element.getAttribute("attribute"));
            String operatorXml = element.getAttribute("operator");
            conditionOperator = ConditionOperator.fromXml(operatorXml).orNull();
            if (conditionOperator == null) {
                throw new FetchXmlParseException("Unknown condition operator: " + operatorXml);
            }
            conditionValues = Lists.newArrayList();

            String value = element.getAttribute("value");
            if (value != null) {
                conditionValues.add(value);
            }
        }

        /**
         * Only valid inside a condition, since conditionValues is null outside one.
         */
        @EndElementHandler("value")
        public void conditionValue(String value) {
            // At this point there is no point in checking whether the condition uses
            // values or not, because the condition may be provided incorrectly in the XML.
            conditionValues.add(value);
        }

        @EndElementHandler("condition")
        public void endCondition() {
            ConditionValue conditionValue = getConditionValue();
            Condition condition = new Condition(conditionAttribute, conditionOperator, conditionValue);

            // A condition must sit inside a filter. Stack.peek() throws EmptyStackException
            // otherwise.
            filterBuilderStack.peek().addEntry(condition);

            conditionAttribute = null;
            conditionOperator = null;
            conditionValues = null;
        }

        private ConditionValue getConditionValue() {
            switch (conditionOperator.getValueType()) {
            case NO_VALUE:
                return ConditionValue.NONE;
            case SINGLE_VALUE:
                // Missing values become empty strings. For example, a range with only v gives (v,
                // ""). Values beyond what the type needs are ignored.
                return new SingleConditionValue(conditionValues.isEmpty() ? "" : conditionValues.get(0));
            case RANGE:
                String first = conditionValues.isEmpty() ? "" : conditionValues.get(0);
                String second = conditionValues.size() < 2 ? "" : conditionValues.get(1);
                return new RangeConditionValue(first, second);
            case MULTIPLE_VALUES:
                // All values are kept in document order, possibly none.
                return new MultiConditionValue(conditionValues);
            default:
                throw new RuntimeException("Unexpected condition value type: " + conditionOperator.getValueType());
            }
        }
    }
}
