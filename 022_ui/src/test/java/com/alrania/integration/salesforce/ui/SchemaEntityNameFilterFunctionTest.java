/*
 * Tests SchemaEntityNameFilterFunction, which turns typed text into a predicate on schema
 * entities. The text is matched case-insensitively against the API name or the label, as
 * NameDisplayMode chooses. Each display mode must also sort entities by the name it shows.
 */
package com.alrania.integration.salesforce.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alrania.integration.salesforce.ui.SchemaEntityNameFilterFunction.MatchMode;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;

import org.alrania.integration.salesforce.wsdl.DefaultSObjectField;
import org.alrania.integration.salesforce.wsdl.SObjectSchema.Field;
import org.alrania.integration.salesforce.wsdl.SchemaEntity;
import org.junit.Test;

public class SchemaEntityNameFilterFunctionTest {

    private static DefaultSObjectField field(String name, String label) {
        DefaultSObjectField field = new DefaultSObjectField(name, Field.Type.STRING, Field.SoapType.STRING);
        field.setLabel(label);
        return field;
    }

    /**
     * The two fields sort in opposite orders: Account comes before AccountId by API name, but
     * Account ID comes before Parent account by label.
     */
    private final DefaultSObjectField account = field("Account", "Parent account");
    private final DefaultSObjectField accountId = field("AccountId", "Account ID");

    @Test
    public void entitiesAreFilteredByTheNameOnDisplay() {
        SchemaEntityNameFilterFunction byApiName = new SchemaEntityNameFilterFunction(NameDisplayMode.API_NAME);
        byApiName.setMatchMode(MatchMode.STARTS_WITH);
        // With STARTS_WITH, lower-case account matches both Account and AccountId.
        Predicate<SchemaEntity> startsWith = byApiName.apply("account");
        assertTrue(startsWith.apply(account));
        assertTrue(startsWith.apply(accountId));
        // A trailing space asks for the exact API name.
        Predicate<SchemaEntity> exact = byApiName.apply("account ");
        assertTrue(exact.apply(account));
        assertFalse(exact.apply(accountId));

        // This filter has no match mode set, and parent still matches the label Parent account but
        // not Account ID.
        Predicate<SchemaEntity> byLabel = new SchemaEntityNameFilterFunction(NameDisplayMode.LABEL).apply("parent");
        assertTrue(byLabel.apply(account));
        assertFalse(byLabel.apply(accountId));
        // Empty text gives no predicate at all, while blank text gives one that rejects Account.
        assertNull(byApiName.apply(""));
        assertFalse(byApiName.apply("  ").apply(account));
    }

    @Test
    public void displayModesSortByTheirOwnName() {
        // Each mode reverses the input order here, so a mode sorting by the other name would fail.
        assertEquals(ImmutableList.of(accountId, account), NameDisplayMode.LABEL.sortedCopy(ImmutableList.of(account, accountId)));
        assertEquals(ImmutableList.of(account, accountId), NameDisplayMode.API_NAME.sortedCopy(ImmutableList.of(accountId, account)));
    }
}
