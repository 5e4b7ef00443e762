package org.alrania.integration.salesforce.bulkload;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.alrania.integration.salesforce.wsdl.Fields;
import org.alrania.integration.salesforce.wsdl.RelatedObject;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.util.name.Nameables;

/**
 * Manages set of target fields for a bulk API job, including the main object
 * and any related objects.
 */
public final class TargetFields {

    /**
     * Holds the main object's fields keyed by name; contains and getField look fields up by name.
     */
    private final ImmutableMap<String, SObjectSchema.Field> fields;
    private final ImmutableSet<RelatedObject> relatedObjects;
    private final ImmutableMap<String, SObjectSchema.Field> relatedObjectsExtIds;

    /**
     * Contains no fields, so every contains call returns false.
     */
    public static TargetFields empty() {
        return new TargetFields(Collections.<SObjectSchema.Field>emptyList(),
                                Collections.<RelatedObject>emptyList());
    }

    public static TargetFields withNoRelatedObjects(SObjectSchema schema) {
        return withNoRelatedObjects(schema.getFields());
    }

    public static TargetFields forDelete() {
        // Only the ID field is a valid target, matching actions that take the ID alone.
        return withNoRelatedObjects(Collections.singletonList(Fields.ID));
    }

    public static TargetFields withNoRelatedObjects(Collection<SObjectSchema.Field> fields) {
        return new TargetFields(fields, Collections.<RelatedObject>emptyList());
    }

    public TargetFields(Collection<SObjectSchema.Field> fields, Collection<RelatedObject> relatedObjects) {
        this.fields = Nameables.toImmutableMap(fields);
        // Must be assigned before the next line, which reads relatedObjects.
        this.relatedObjects = ImmutableSet.copyOf(relatedObjects);
        // Derived wholly from relatedObjects, which is why equals and hashCode leave it out.
        this.relatedObjectsExtIds = collectRelatedObjectExternalIds();
    }

    private TargetFields(ImmutableMap<String, SObjectSchema.Field> fields,
                         ImmutableSet<RelatedObject> relatedObjects,
                         ImmutableMap<String, SObjectSchema.Field> relatedObjectsExtIds) {
        this.fields = fields;
        this.relatedObjects = relatedObjects;
        this.relatedObjectsExtIds = relatedObjectsExtIds;
    }

    /**
     * Gathers all external ID fields from all related objects. The resulting map contains
     * key-value pairs of field name to Field object. Callers can get the related objects
     * through the {@code getRelatedObjects} method.
     */
    private ImmutableMap<String, SObjectSchema.Field> collectRelatedObjectExternalIds() {
        Map<String, SObjectSchema.Field> builder = Maps.newLinkedHashMap();
        for (RelatedObject relatedObject : relatedObjects) {
            // When two related objects share an external ID name, the later one's field is kept
            // under that name.
            builder.putAll(Nameables.toHashMap(relatedObject.getExternalIds()));
        }
        return ImmutableMap.copyOf(builder);
    }

    /**
     * Answers whether the given field is contained by this target fields map
     * including external ID fields on related objects (if there are any).
     *
     * @return {@code true} if the field is contained
     */
    public boolean contains(SObjectSchema.Field field) {
        String name = field.getName();
        // The name alone decides membership, checked against the main object's fields and then the
        // related objects' external IDs.
        return (fields.containsKey(name) || relatedObjectsExtIds.containsKey(name));
    }

    public ImmutableCollection<SObjectSchema.Field> getObjectFields() {
        return fields.values();
    }

    public ImmutableSet<RelatedObject> getRelatedObjects() {
        return relatedObjects;
    }

    public SObjectSchema.Field getField(String fieldName) {
        // A main-object field wins over a related external ID of the same name; null is returned
        // when neither has it.
        SObjectSchema.Field field = fields.get(fieldName);
        if (field == null) {
            field = relatedObjectsExtIds.get(fieldName);
        }
        return field;
    }

    public TargetFields withoutIdField() {
        if (!fields.containsKey("Id")) {
            // Returns the same instance when there is no "Id" field to remove.
            return this;
        }
        Map<String, SObjectSchema.Field> fieldsWithoutId = Maps.newHashMap(fields);
        fieldsWithoutId.remove("Id");
        // The related objects and their external IDs are unchanged, so they are reused as they
        // are.
        return new TargetFields(ImmutableMap.copyOf(fieldsWithoutId), relatedObjects, relatedObjectsExtIds);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares.
        return Objects.hashCode(fields, relatedObjects);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof TargetFields) {
            TargetFields other = (TargetFields) o;
            return this.fields.equals(other.fields)
                    && this.relatedObjects.equals(other.relatedObjects);
        }
        return false;
    }
}
