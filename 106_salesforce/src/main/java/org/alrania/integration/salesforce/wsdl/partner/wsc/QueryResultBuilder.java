/*
 * Converts a partner API query result into the integration's QueryResult by walking each record's
 * XML tree. processRecord pushes a RecordBuilder onto a stack, adds leaf elements as fields and
 * recurses into elements that have children. When a builder is popped, it becomes a top-level
 * record if the stack is empty and otherwise a child of the enclosing builder. After all records
 * are walked, names seen as child subqueries are normalised on every top-level record, and the
 * builders are then turned into records lazily.
 */
package org.alrania.integration.salesforce.wsdl.partner.wsc;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.sforce.soap.partner.sobject.SObject;
import com.sforce.ws.bind.XmlObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.alrania.integration.salesforce.query.Field;
import org.alrania.integration.salesforce.query.FieldList;
import org.alrania.integration.salesforce.query.QueryRecord;
import org.alrania.integration.salesforce.query.QueryResult;

final class QueryResultBuilder {

    /**
     * Top-level builders in record order; nested builders hang off their parents instead.
     */
    private final List<RecordBuilder> recordBuilders = Lists.newArrayList();
    /**
     * Tracks nesting depth during the walk; the top of the stack is the builder that receives a
     * nested record once that record finishes.
     */
    private final Stack<RecordBuilder> recordStack = new Stack<RecordBuilder>();
    /**
     * Relationship names met as child subqueries, collected across all records.
     */
    private final Set<String> childRelationships = Sets.newHashSet();

    public QueryResult translate(com.sforce.soap.partner.QueryResult fromResult) {
        SObject[] sobjects = fromResult.getRecords();
        for (SObject sobject : sobjects)
            processRecord(sobject);
        // Must run after every record is processed, because a relationship may show up in only
        // some of the records.
        correctEmptyChildRecords();

        boolean done = fromResult.isDone();
        // The done flag and query locator are passed through unchanged.
        return new QueryResult(buildRecords(recordBuilders), done, fromResult.getQueryLocator());
    }

    private void processRecord(SObject sobject) {
        processRecord(sobject, sobject.getType());
    }

    /**
     * objectType is the SObject type for top-level records and the relationship field name for
     * nested ones.
     */
    private void processRecord(XmlObject recordXmlObject, String objectType) {
        RecordBuilder builder = new RecordBuilder(objectType);
        recordStack.push(builder);

        Iterator<?> it = recordXmlObject.getChildren();
        while (it.hasNext()) {
            XmlObject xmlField = (XmlObject) it.next();

            String fieldName = xmlField.getName().getLocalPart();
            // An element with children is a nested parent record or a child subquery result; any
            // other element's value becomes a field.
            if (xmlField.hasChildren()) {
                processNestedRecord(xmlField, fieldName);
            } else {
                Object value = xmlField.getValue();
                builder.addField(fieldName, value);
            }
        }

        recordStack.pop();
        if (recordStack.isEmpty())
            recordBuilders.add(builder);
        else
            recordStack.peek().addChild(builder);
    }
    
    private enum NestedRecordType {
        PARENT,
        CHILD;

        /**
         * Classifies a nested element by one child: a "type" element marks a parent record, a
         * "done" element marks a child subquery result, and anything else is rejected.
         */
        public static NestedRecordType fromXmlObject(XmlObject object) {
            String name = object.getName().getLocalPart();
            if ("type".equals(name))
                return PARENT;
            if ("done".equals(name))
                return CHILD;
            throw new RuntimeException("Unexpected XML object in response: " + object);
        }
    }

    private void processNestedRecord(XmlObject nestedRecordXmlObject, String fieldName) {
        // A field defining a nested, parent record contains the actual 
        // records inside. This is also true for nested, child records 
        // but the structure is a bit different, so we distinguish
        // which is which.
        NestedRecordType nestedRecordType = null;

        // The outer-most object must be either "type" or "done".
        Iterator it = nestedRecordXmlObject.getChildren();
        while (it.hasNext()) {
            XmlObject xmlRecordField = (XmlObject) it.next();
            // Only the first child decides the kind; later children reuse it.
            if (nestedRecordType == null)
                nestedRecordType = NestedRecordType.fromXmlObject(xmlRecordField);

            switch (nestedRecordType) {
            case PARENT:
                processRecord(nestedRecordXmlObject, fieldName);
                break;
            case CHILD:
                // In a child subquery, an element that has children is processed as a record named
                // after the relationship. A leaf element instead hands the rest of the shared
                // iterator to processChildRecord.
                if (xmlRecordField.hasChildren())
                    processRecord(xmlRecordField, fieldName);
                else
                    processChildRecord(fieldName, it);
                break;
            }
            if (!xmlRecordField.hasChildren()) {
                // Neither parents or children should be records with no value.
            }
        }
    }

    /**
     * Records the name as a child relationship, then advances the shared iterator to the first
     * element that has children and processes it as a record. The break stops after that one
     * element, and because the iterator is shared, the caller's loop resumes after it.
     */
    private void processChildRecord(String relationshipName, Iterator<XmlObject> it) {
        childRelationships.add(relationshipName);

        while (it.hasNext()) {
            XmlObject child = it.next();
            if (child.hasChildren()) {
                processRecord(child, relationshipName);
                break;
            }
        }
    }

    private void correctEmptyChildRecords() {
        // Skips the pass when no child subqueries appeared.
        if (childRelationships.isEmpty())
            return;
        for (RecordBuilder builder : recordBuilders)
            builder.correctEmptyChildRecords(childRelationships);
    }

    private static Iterable<QueryRecord> buildRecords(
        Iterable<RecordBuilder> builders
    ) {
        return Iterables.transform(builders, 
            new Function<RecordBuilder, QueryRecord>()
            {
                @Override
                public QueryRecord apply(RecordBuilder from)
                {
                    return from.buildRecord();
                }
            });
    }

    // Builder for an SObject record or child record.
    private static class RecordBuilder {

        /**
         * Type name for top-level records and relationship name for nested ones; it is also the
         * key under which this builder is stored in its parent's children.
         */
        private final String objectType;
        private final FieldList fields = new FieldList();
        /**
         * Keyed by objectType, so a later child with the same name replaces the earlier entry;
         * insertion order is kept.
         */
        private final LinkedHashMap<String, RecordBuilder> children =
            Maps.newLinkedHashMap();

        public RecordBuilder(String objectType) {
            this.objectType = objectType;
        }

        public void addField(String name, Object value) {
            fields.add(new Field(name, value));
        }

        public void addChild(RecordBuilder record) {
            children.put(record.objectType, record);
        }

        /**
         * Drops plain fields named after child relationships and adds an empty child builder for
         * each relationship the record lacks. For example, with names {Contacts}, a record holding
         * a leaf Contacts field loses that field and gains an empty Contacts child.
         */
        public void correctEmptyChildRecords(Iterable<String> names) {
            fields.remove(names);
            for (String name : names)
                if (!children.containsKey(name))
                    addChild(new RecordBuilder(name));
        }

        public QueryRecord buildRecord() {
            // Child records are built lazily through buildRecords, in insertion order.
            return new QueryRecord(objectType, fields, buildRecords(children.values()));
        }
    }
}
