/*
 * Builds two fixed schemas once at class load, Account and Contact, sharing the same four fields:
 * Id, Type, Name and CreatedDate. Only Account gets an extra ExternalId__c field, because it is
 * the only one given an external-id name.
 */
package org.alrania.integration.salesforce;

import org.alrania.integration.salesforce.wsdl.DefaultSObjectField;
import org.alrania.integration.salesforce.wsdl.DefaultSObjectSchema;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;

public final class FakeSObjects {
    public static final SObjectSchema ACCOUNT = createObject("Account", "Accounts", "ExternalId__c");
    public static final SObjectSchema CONTACT = createObject("Contact", "Contacts", null);


    private static SObjectSchema createObject(String name, String pluralLabel,
                                               String externalIdField) {
        DefaultSObjectSchema schema = new DefaultSObjectSchema(name);

        schema.setLabel(name);
        schema.setLabelPlural(pluralLabel);

        schema.addField(new DefaultSObjectField("Id", SObjectSchema.Field.Type.ID,
                SObjectSchema.Field.SoapType.ID, false, true));
        schema.addField(new DefaultSObjectField("Type", SObjectSchema.Field.Type.STRING,
                SObjectSchema.Field.SoapType.STRING, false, false));
        schema.addField(new DefaultSObjectField("Name", SObjectSchema.Field.Type.STRING,
                SObjectSchema.Field.SoapType.STRING, false, false));
        schema.addField(new DefaultSObjectField("CreatedDate", SObjectSchema.Field.Type.DATE,
                SObjectSchema.Field.SoapType.DATETIME, false, false));

        // A null name skips the extra field, which is how CONTACT ends up with four fields and
        // ACCOUNT with five.
        if (externalIdField != null) {
            schema.addField(new DefaultSObjectField(externalIdField, SObjectSchema.Field.Type.STRING,
                    SObjectSchema.Field.SoapType.STRING, true, false));
        }

        return schema;
    }

    /**
     * The private constructor keeps the class a holder of constants only.
     */
    private FakeSObjects() {
    }
}
