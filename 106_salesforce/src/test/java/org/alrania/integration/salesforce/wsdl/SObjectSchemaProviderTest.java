/*
 * Tests the file-caching schema provider over a counting provider, and the finding and encoding of
 * related objects. A Contact is described with the partner API classes and turned into a schema by
 * SchemaBuilder, and both tests use it. The counter shows when the cache goes to the underlying
 * provider. It goes once for the first describe, not for a second describe, not for a reopened
 * cache, and once more on refresh.
 */
package org.alrania.integration.salesforce.wsdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.sforce.soap.partner.ChildRelationship;
import com.sforce.soap.partner.DescribeSObjectResult;
import com.sforce.soap.partner.FieldType;
import com.sforce.soap.partner.SoapType;

import java.util.List;

import org.alrania.integration.salesforce.FakeSObjects;
import org.alrania.integration.salesforce.SalesforceException;
import org.alrania.integration.salesforce.wsdl.SObjectSchema.Field;
import org.alrania.integration.salesforce.wsdl.partner.wsc.SchemaBuilder;
import org.alrania.io.Folder;
import org.alrania.util.name.Nameables;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SObjectSchemaProviderTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** Serves one described object and counts the describe calls. */
    private static final class CountingProvider implements SObjectSchemaProvider {
        private final SObjectSchema object;
        /**
         * Raised by every describeObject call, failing ones included. The test reads it directly
         * to count calls that get past the cache.
         */
        int describes;

        CountingProvider(SObjectSchema object) {
            this.object = object;
        }

        @Override
        public List<SObjectSchema> listAllObjects() {
            return ImmutableList.of(object);
        }

        @Override
        public SObjectSchema describeObject(String name) throws SalesforceException {
            ++describes;
            // Only the one object's name succeeds; any other name throws SalesforceException.
            if (!object.getName().equals(name)) {
                throw new SalesforceException("Unknown object: " + name);
            }
            return object;
        }

        @Override
        public List<SObjectSchema> describeObjects(List<String> names) {
            // Throws, so these tests pass only if the caching provider uses describeObject alone.
            throw new UnsupportedOperationException();
        }

        @Override
        public void close() {
        }
    }

    /**
     * Every field made here is createable and updateable, and its label is the name followed by "
     * label".
     */
    private static com.sforce.soap.partner.Field field(String name, FieldType type, SoapType soapType) {
        com.sforce.soap.partner.Field field = new com.sforce.soap.partner.Field();
        field.setName(name);
        field.setLabel(name + " label");
        field.setType(type);
        field.setSoapType(soapType);
        field.setCreateable(true);
        field.setUpdateable(true);
        return field;
    }

    /** A Contact as the partner API describes it: an Id, a reference to Account and a picklist. */
    private static SObjectSchema describedContact() {
        com.sforce.soap.partner.Field id = field("Id", FieldType.id, SoapType.ID);
        id.setIdLookup(true);
        com.sforce.soap.partner.Field account = field("AccountId", FieldType.reference, SoapType.ID);
        account.setRelationshipName("Account");
        account.setReferenceTo(new String[] { "Account" });
        com.sforce.soap.partner.Field level = field("Level__c", FieldType.picklist, SoapType.string);
        com.sforce.soap.partner.PicklistEntry primary = new com.sforce.soap.partner.PicklistEntry();
        primary.setLabel("Primary");
        primary.setValue("P");
        level.setPicklistValues(new com.sforce.soap.partner.PicklistEntry[] { primary });
        ChildRelationship cases = new ChildRelationship();
        cases.setRelationshipName("Cases");
        cases.setChildSObject("Case");

        DescribeSObjectResult result = new DescribeSObjectResult();
        result.setName("Contact");
        result.setLabel("Contact");
        result.setLabelPlural("Contacts");
        result.setQueryable(true);
        // The fields are given as Level__c, AccountId, Id, and the test expects the schema to list
        // them as Id, AccountId, Level__c.
        result.setFields(new com.sforce.soap.partner.Field[] { level, account, id });
        result.setChildRelationships(new ChildRelationship[] { cases });
        // Builds the schema straight from the result, with no provider or connection.
        return SchemaBuilder.createFlatDescription(result);
    }

    @Test
    public void aDescribedObjectIsCachedInItsFolderAndRefreshedOnRequest() throws Exception {
        CountingProvider salesforce = new CountingProvider(describedContact());
        Folder folder = new Folder(temp.getRoot());
        // Stores descriptions in the temporary folder, which the JUnit rule deletes after each
        // test.
        CachingSObjectSchemaProvider provider = new FileCachingSObjectSchemaProvider(salesforce, folder);

        SObjectSchema contact = provider.describeObject("Contact");
        assertEquals(ImmutableList.of("Id", "AccountId", "Level__c"), Nameables.getNames(contact.getFields()));
        Field account = contact.getFields().get(1);
        assertEquals(Field.Type.REFERENCE, account.getType());
        assertEquals(Field.SoapType.ID, account.getSoapType());
        Field level = contact.getFields().get(2);
        assertEquals("P", Iterables.getOnlyElement(level.getPicklist()).getValue());
        SObjectSchema.Parent parent = Iterables.getOnlyElement(contact.getParents());
        // The parent comes from the AccountId reference field, whose relationship name and target
        // are both Account.
        assertEquals("Account", parent.getObjectTypeInQuery());
        assertEquals("Case", Iterables.getOnlyElement(contact.getChildren()).getObjectType());
        // The second describe returns the very same instance, and the counter stays at 1.
        assertSame(contact, provider.describeObject("Contact"));
        assertEquals(1, salesforce.describes);

        // Another provider that keeps the file reads the object from disk.
        CachingSObjectSchemaProvider reopened =
            new FileCachingSObjectSchemaProvider(salesforce, folder, false, FileCacheErrorReporter.STANDARD_ERR);
        SObjectSchema fromDisk = reopened.describeObject("Contact");
        // This is a different instance read from the file, so it is compared with equals. Parents
        // come back only as Iterables, so they are compared as sets.
        assertEquals(contact.getFields(), fromDisk.getFields());
        assertEquals(ImmutableSet.copyOf(contact.getParents()), ImmutableSet.copyOf(fromDisk.getParents()));
        // Still 1, because reading the file did not call the counting provider.
        assertEquals(1, salesforce.describes);

        // Refreshing goes past the cache and describes the object again.
        reopened.refreshObjectDefinition("Contact");
        assertEquals(2, salesforce.describes);
    }

    @Test
    public void relatedObjectsAreFoundThroughExternalIdsAndReadBackFromTheirStoredForm() {
        SObjectSchema contact = describedContact();
        // Only Account can be looked up, and any other name gives null.
        Function<String, SObjectSchema> lookup = new Function<String, SObjectSchema>() {
            @Override
            public SObjectSchema apply(String name) {
                return "Account".equals(name) ? FakeSObjects.ACCOUNT : null;
            }
        };

        List<RelatedObject> related = RelatedObjectsFinder.find(contact, lookup);

        // Of the three Contact fields, only AccountId is a reference, so one related object comes
        // back.
        RelatedObject account = Iterables.getOnlyElement(related);
        assertEquals("AccountId", account.getFieldName());
        // The external ID names are prefixed with Account and a dot. Here both the relationship
        // and the object are named Account.
        assertEquals(ImmutableList.of("Account.ExternalId__c"), Nameables.getNames(account.getExternalIds()));
        assertEquals(related, RelatedObjectsListEncoder.decode(RelatedObjectsListEncoder.encode(related)));
        // A null stored form decodes to an empty list, not to null.
        assertEquals(ImmutableList.of(), RelatedObjectsListEncoder.decode(null));
    }
}
