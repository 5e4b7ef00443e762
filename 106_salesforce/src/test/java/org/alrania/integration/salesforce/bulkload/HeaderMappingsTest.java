/*
 * Checks how HeaderMappings pairs CSV columns with Account fields. Mapped columns are kept in
 * header order, the mapped fields survive the FieldListEncoder round trip, and a field the object
 * lacks is rejected.
 */
package org.alrania.integration.salesforce.bulkload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.alrania.integration.salesforce.FakeSObjects;
import org.alrania.integration.salesforce.wsdl.DefaultSObjectField;
import org.alrania.integration.salesforce.wsdl.SObjectSchema.Field;
import org.junit.Test;

public class HeaderMappingsTest {

    private static final TargetFields ACCOUNT_FIELDS = TargetFields.withNoRelatedObjects(FakeSObjects.ACCOUNT);
    /**
     * Column indices are 0-based positions in this list: id is 0, company 1, notes 2 and ext 3.
     */
    private static final List<String> CSV_HEADER = ImmutableList.of("id", "company", "notes", "ext");

    @Test
    public void mappedColumnsAndTheirFieldsAreStoredInHeaderOrder() {
        HeaderMappings mappings = new HeaderMappings(CSV_HEADER, ACCOUNT_FIELDS, ImmutableList.of(
            new Mapping("ext", ACCOUNT_FIELDS.getField("ExternalId__c")),
            new Mapping("company", ACCOUNT_FIELDS.getField("Name"))));

        // The mappings list ext before company, yet the indices come out as 1 then 3. The fields
        // likewise come out as Name then ExternalId__c, following the header.
        assertEquals(ImmutableList.of(1, 3), mappings.getSourceColumnIndices());
        List<Field> mapped = mappings.getMappedTargetFields();
        assertEquals(ImmutableList.of(ACCOUNT_FIELDS.getField("Name"), ACCOUNT_FIELDS.getField("ExternalId__c")), mapped);
        // The wizard stores the mapped fields as text and reads them back the same.
        assertEquals(mapped, FieldListEncoder.decode(FieldListEncoder.encode(mapped)));
        // The second constructor is given the indices and the decoded fields, and it must build an
        // object equal to the first.
        assertEquals(mappings, new HeaderMappings(CSV_HEADER, ACCOUNT_FIELDS,
            mappings.getSourceColumnIndices(), FieldListEncoder.decode(FieldListEncoder.encode(mapped))));
    }

    @Test
    public void aFieldTheObjectLacksIsRejected() {
        Field unknown = new DefaultSObjectField("Nope__c", Field.Type.STRING, Field.SoapType.STRING);
        try {
            new HeaderMappings(CSV_HEADER, ACCOUNT_FIELDS, ImmutableList.of(new Mapping("notes", unknown)));
            fail();
        } catch (IllegalArgumentException e) {
            // The message names the rejected field.
            assertEquals("Unknown field in mapList: Nope__c", e.getMessage());
        }
    }
}
