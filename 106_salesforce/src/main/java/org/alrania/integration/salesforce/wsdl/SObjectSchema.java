/*
 * Declares the read-only description of a Salesforce object that schema providers return:
 * object-level permission flags, an ordered list of field descriptions, and the child and parent
 * relationships. Objects and fields share a name and a label through SchemaEntity, and every part
 * is Serializable. Each Field carries two type codes. Its Salesforce Type is one of them. Its
 * SoapType is the other, and it alone decides the XML Schema type name and the structure type that
 * the field's value gets.
 */
package org.alrania.integration.salesforce.wsdl;

import com.google.common.collect.ImmutableSet;

import java.io.Serializable;
import java.util.List;

import org.alrania.util.name.Nameable;
import org.alrania.xml.ExpandedName;

/**
 * The description of one Salesforce object (SObject): its flags, fields and relationships.
 */
public interface SObjectSchema extends SchemaEntity {

    /**
     * The qualified XML name of the object. SalesforceWsdlConstants.isPartnerWsdlObject looks only
     * at its namespace.
     */
    ExpandedName getExpandedName();

    String getLabelPlural();

    boolean isCustom();

    boolean isQueryable();

    boolean isUpdatable();

    boolean isCreatable();

    boolean isDeletable();

    /**
     * Unlike the children and parents, the fields are a List, so they keep a fixed order and can
     * be read by index. The tests read the reference field at index 1 of a described Contact.
     */
    List<Field> getFields();

    Iterable<Child> getChildren();

    Iterable<Parent> getParents();

    /**
     * One field of an object.
     */
    interface Field extends SchemaEntity {

        Type getType();

        SoapType getSoapType();

        boolean isExternalId();

        boolean isIdLookup();

        boolean isCreateable();

        boolean isUpdateable();

        /**
         * Whether the field can be used in WHERE clauses.
         */
        boolean isFilterable();

        Picklist getPicklist();

        /**
         * For the Contact described in the tests, the AccountId reference field gives a
         * one-element list holding Account, and the object gets one parent relationship from it.
         */
        List<String> getReferenceTo();

        String getRelationshipName();

        /**
         * The field's Salesforce type. The order of the constants is stored (as ordinals), so new
         * ones go at the end.
         */
        enum Type {
            STRING,
            PICKLIST,
            MULTIPICKLIST,
            COMBOBOX,
            REFERENCE,
            BASE64,
            BOOLEAN,
            CURRENCY,
            TEXTAREA,
            INT,
            DOUBLE,
            PERCENT,
            PHONE,
            ID,
            DATE,
            DATETIME,
            TIME,
            URL,
            EMAIL,
            ENCRYPTED_STRING,
            DATA_CATEGORY_GROUP_REF,
            ANY
        }

        /**
         * The XML type the field has in SOAP messages. The order of the constants is stored (as
         * ordinals), so new ones go at the end.
         */
        enum SoapType {
            ID("string", "String"),
            BASE64_BINARY("base64Binary", "String"),
            BOOLEAN("boolean", "Boolean"),
            DOUBLE("double", "Double"),
            INT("int", "Integer"),
            STRING("string", "String"),
            DATE("date", "String"),
            DATETIME("dateTime", "String"),
            TIME("time", "String"),
            ANY_TYPE("anyType", "String");

            /**
             * Not unique across constants: ID and STRING both give "string", so a field's SoapType
             * can't be recovered from its XML Schema name.
             */
            private final String xsdLocalTypeName;
            /**
             * Only BOOLEAN, DOUBLE and INT map to something other than String.
             */
            private final String alraniaTypeName;

            private SoapType(String xsdLocalTypeName, String alraniaTypeName) {
                this.xsdLocalTypeName = xsdLocalTypeName;
                this.alraniaTypeName = alraniaTypeName;
            }

            /**
             * The local name of the type in the XML Schema namespace. IDs are strings there.
             */
            public String toXsdLocalTypeName() {
                return xsdLocalTypeName;
            }

            /**
             * The type of the field's value in a structure. Dates and times stay text.
             */
            public String toAlraniaTypeName() {
                return alraniaTypeName;
            }

            /**
             * The format of the field's value in a structure; empty, as no type needs one.
             */
            public String toAlraniaTypeFormat() {
                return "";
            }
        }
    }

    /**
     * A child relationship: the relationship name and the type of the child object.
     */
    interface Child extends Nameable, Serializable {

        String getObjectType();
    }

    /**
     * A parent relationship: the relationship name and the object types it can point at.
     */
    interface Parent extends Nameable, Serializable {

        ImmutableSet<String> getObjectTypes();

        /**
         * The object type to use when the relationship is followed in a query.
         */
        String getObjectTypeInQuery();
    }
}
