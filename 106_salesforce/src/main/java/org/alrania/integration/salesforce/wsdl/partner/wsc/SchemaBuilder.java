/*
 * Turns a partner API describe result for one SObject into the integration's DefaultSObjectSchema.
 * It copies the object-level flags, then adds one schema field per described field with its
 * translated type, SOAP type, picklist and reference targets. Parent relations are then derived
 * from fields that carry both a relationship name and reference targets, and child relations from
 * the describe result's child relationship list. A field type without a mapping falls back to
 * STRING, while an unmapped SOAP type throws a RuntimeException.
 */
package org.alrania.integration.salesforce.wsdl.partner.wsc;

import com.google.common.base.Strings;
import com.sforce.soap.partner.ChildRelationship;
import com.sforce.soap.partner.DescribeSObjectResult;
import com.sforce.soap.partner.Field;
import com.sforce.soap.partner.FieldType;

import org.alrania.integration.salesforce.wsdl.DefaultSObjectChild;
import org.alrania.integration.salesforce.wsdl.DefaultSObjectField;
import org.alrania.integration.salesforce.wsdl.DefaultSObjectParent;
import org.alrania.integration.salesforce.wsdl.DefaultSObjectSchema;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;

public final class SchemaBuilder {

    /**
     * Parents and children are stored only as relationship names and target type names; no related
     * object is described here.
     */
    public static DefaultSObjectSchema createFlatDescription(DescribeSObjectResult result) {
        DefaultSObjectSchema sobject = new DefaultSObjectSchema(result.getName());
        // Fields are added before relations, and addParentRelations reads the same field array a
        // second time.
        fillInPropertiesAndFields(sobject, result);
        addParentRelations(result, sobject);
        addChildRelations(result, sobject);
        return sobject;
    }

    private static void fillInPropertiesAndFields(DefaultSObjectSchema sobject, DescribeSObjectResult result) {
        sobject.setLabel(result.getLabel());
        sobject.setLabelPlural(result.getLabelPlural());
        sobject.setCustom(result.isCustom());
        sobject.setQueryable(result.isQueryable());
        sobject.setUpdatable(result.isUpdateable());
        sobject.setCreatable(result.isCreateable());
        sobject.setDeletable(result.isDeletable());

        addFields(sobject, result);
    }

    /**
     * Every described field becomes a schema field, whether or not it is a reference; its
     * relationship name is copied as given, even when it is null.
     */
    private static void addFields(DefaultSObjectSchema sobject, DescribeSObjectResult result) {
        for (Field f : result.getFields()) {
            DefaultSObjectField field = new DefaultSObjectField(f.getName(),
                    translateType(f),
                    translateSoapType(f),
                    f.isExternalId(),
                    f.isIdLookup());
            // Picklist entries are copied for every field; fields with no entries get
            // Picklist.EMPTY.
            field.setPicklist(PicklistBuilder.fromField(f));
            field.setLabel(f.getLabel());
            field.setCreateable(f.isCreateable());
            field.setUpdateable(f.isUpdateable());
            field.setFilterable(f.isFilterable());
            field.setRelationshipName(f.getRelationshipName());
            String[] referenceTo = f.getReferenceTo();
            // A null referenceTo array adds no targets, and so does an empty one.
            if (referenceTo != null) {
                for (String reference : referenceTo)
                    field.addReferenceTo(reference);
            }
            sobject.addField(field);
        }
    }

    /**
     * Maps each API field type to the schema type of the same meaning; for example, _boolean
     * becomes BOOLEAN and encryptedstring becomes ENCRYPTED_STRING. The leading underscores escape
     * Java keywords in the API enum.
     */
    private static SObjectSchema.Field.Type translateType(Field from) {
        FieldType type = from.getType();
        switch (type) {
            case string:
                return SObjectSchema.Field.Type.STRING;
            case picklist:
                return SObjectSchema.Field.Type.PICKLIST;
            case multipicklist:
                return SObjectSchema.Field.Type.MULTIPICKLIST;
            case combobox:
                return SObjectSchema.Field.Type.COMBOBOX;
            case reference:
                return SObjectSchema.Field.Type.REFERENCE;
            case _boolean:
                return SObjectSchema.Field.Type.BOOLEAN;
            case currency:
                return SObjectSchema.Field.Type.CURRENCY;
            case textarea:
                return SObjectSchema.Field.Type.TEXTAREA;
            case _int:
                return SObjectSchema.Field.Type.INT;
            case _double:
                return SObjectSchema.Field.Type.DOUBLE;
            case phone:
                return SObjectSchema.Field.Type.PHONE;
            case percent:
                return SObjectSchema.Field.Type.PERCENT;
            case id:
                return SObjectSchema.Field.Type.ID;
            case date:
                return SObjectSchema.Field.Type.DATE;
            case datetime:
                return SObjectSchema.Field.Type.DATETIME;
            case time:
                return SObjectSchema.Field.Type.TIME;
            case url:
                return SObjectSchema.Field.Type.URL;
            case email:
                return SObjectSchema.Field.Type.EMAIL;
            case encryptedstring:
                return SObjectSchema.Field.Type.ENCRYPTED_STRING;
            case datacategorygroupreference:
                return SObjectSchema.Field.Type.DATA_CATEGORY_GROUP_REF;
            case base64:
                return SObjectSchema.Field.Type.BASE64;
            case anyType:
                return SObjectSchema.Field.Type.ANY;
        }

        // Fallback for any type not handled above.
        return SObjectSchema.Field.Type.STRING;
    }

    /**
     * Unlike translateType, this has no fallback, so an unlisted SOAP type makes the whole
     * describe translation fail. For example, base64Binary maps to BASE64_BINARY and dateTime to
     * DATETIME.
     */
    private static SObjectSchema.Field.SoapType translateSoapType(Field from) {
        switch (from.getSoapType()) {
            case ID:
                return SObjectSchema.Field.SoapType.ID;
            case anyType:
                return SObjectSchema.Field.SoapType.ANY_TYPE;
            case base64Binary:
                return SObjectSchema.Field.SoapType.BASE64_BINARY;
            case _boolean:
                return SObjectSchema.Field.SoapType.BOOLEAN;
            case date:
                return SObjectSchema.Field.SoapType.DATE;
            case dateTime:
                return SObjectSchema.Field.SoapType.DATETIME;
            case time:
                return SObjectSchema.Field.SoapType.TIME;
            case _double:
                return SObjectSchema.Field.SoapType.DOUBLE;
            case _int:
                return SObjectSchema.Field.SoapType.INT;
            case string:
                return SObjectSchema.Field.SoapType.STRING;
        }

        // Any SoapType not handled above is unexpected.
        throw new RuntimeException("Unexpected SoapType: " + from.getSoapType());
    }
    
    /**
     * A field yields a parent relation only when it has a non-empty relationship name and at least
     * one reference target. A lookup to several types keeps all its targets in one relation,
     * together with its name-pointing flag.
     */
    private static void addParentRelations(DescribeSObjectResult result, DefaultSObjectSchema sobject) {
        for (Field f : result.getFields()) {
            String relName = f.getRelationshipName();
            if (Strings.isNullOrEmpty(relName))
                continue;
            String[] referenceTo = f.getReferenceTo();
            if (referenceTo == null || referenceTo.length == 0)
                continue;

            sobject.addParent(new DefaultSObjectParent(relName, referenceTo, f.isNamePointing()));
        }
    }

    private static void addChildRelations(DescribeSObjectResult result, DefaultSObjectSchema sobject) {
        ChildRelationship[] childRelationships = result.getChildRelationships();
        // A null child relationship array is treated like an empty one.
        if (childRelationships == null)
            return;
        for (ChildRelationship r : childRelationships) {
            String relationshipName = r.getRelationshipName();
            // Entries missing a relationship name or a child object name are skipped entirely
            // rather than added partially.
            if (Strings.isNullOrEmpty(relationshipName))
                continue;
            String childObjectName = r.getChildSObject();
            if (Strings.isNullOrEmpty(childObjectName))
                continue;

            sobject.addChild(new DefaultSObjectChild(relationshipName, childObjectName));
        }
    }

    private SchemaBuilder() {}
}
