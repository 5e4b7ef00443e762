/*
 * Checks the tokenizing and regex SOQL parsers, the policies that decide whether a parsed query is
 * supported, and the correction of name case against a schema.
 */
package org.alrania.integration.salesforce.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableList;

import org.alrania.integration.salesforce.FakeSObjectSchemaProviderFactory;
import org.junit.Test;

public class SoqlParserTest {

    private final SoqlParser parser = new TokenizingSoqlParser();

    /**
     * Joins three policies. The test shows that a rejection by either the nested-query policy or
     * the foreign-key policy is reported through the compound's whyNot.
     */
    private static SupportedQueryPolicy bulkQueryPolicy() {
        return new CompoundSupportedQueryPolicy(
            new NoNestedQueriesPolicy(), new NoAggregateFunctionsPolicy(), new NoForeignKeysInBulkQueryPolicy());
    }

    @Test
    public void aQueryIsParsedIntoItsObjectFieldsAndSubQueries() {
        ParsedQuery query = parser.parse(
            "SELECT Id, Name, (SELECT LastName FROM Contacts) FROM Account WHERE Name = 'Acme' LIMIT 10");

        assertTrue(query.isValid());
        assertEquals("Account", query.getObjectName());
        // The sub-query's fields are not in the outer field list; they belong to the sub-query.
        assertEquals(ImmutableList.of("Id", "Name"), query.getFieldNames());
        ParsedQuery contacts = query.getSubQueries().get(0);
        assertEquals("Contacts", contacts.getObjectName());
        assertEquals(ImmutableList.of("LastName"), contacts.getFieldNames());
        // Keywords are matched regardless of case.
        assertEquals("Account", parser.extractObjectName("select Name from Account"));
    }

    @Test
    public void aQueryThatDoesNotScanIsInvalid() {
        // A trailing comma with no object name makes this query invalid, and it then carries a
        // non-empty error message.
        ParsedQuery query = parser.parse("SELECT Id, FROM");

        assertFalse(query.isValid());
        assertFalse(query.getErrorMessage().isEmpty());
        // extractObjectName returns null, rather than throwing, when the query does not parse.
        assertNull(parser.extractObjectName("SELECT Id, FROM"));
    }

    @Test
    public void theRegexParserReadsAQueryWithWindowsLineEndings() {
        // CR LF line breaks work as white space between the field names and FROM.
        ParsedQuery query = new RegexSoqlParser().parse("SELECT Id,\r\n Name\r\nFROM Account");

        assertTrue(query.isValid());
        assertEquals("Account", query.getObjectName());
        assertEquals(ImmutableList.of("Id", "Name"), query.getFieldNames());
    }

    @Test
    public void theBulkQueryPoliciesRejectNestedAndForeignKeyQueries() {
        SupportedQueryPolicy policy = bulkQueryPolicy();

        assertTrue(policy.isSupported(parser.parse("SELECT Id, Name FROM Account")));
        assertFalse(policy.isSupported(parser.parse("SELECT Id, (SELECT Id FROM Contacts) FROM Account")));
        // whyNot reflects the latest isSupported call, so each message is checked right after its
        // rejection.
        assertEquals("Nested queries are not supported.", policy.whyNot());
        assertFalse(policy.isSupported(parser.parse("SELECT Id, Account.Name FROM Contact")));
        assertEquals("Foreign Key Relationships not supported in Bulk Query.", policy.whyNot());
        FixedObjectPolicy accountsOnly = new FixedObjectPolicy("Account");
        assertFalse(accountsOnly.isSupported(parser.parse("SELECT Id FROM Contact")));
        assertEquals("Can only query Account.", accountsOnly.whyNot());
    }

    @Test
    public void namesAreCorrectedToTheCaseOfTheSchema() throws Exception {
        ParsedQuery query = parser.parse("select id, NAME, account.createddate from account");
        // The fake factory accepts a null connection. The corrector checks names against Account
        // as described by that provider.
        CaseCorrector corrector = new CaseCorrector("Account", new FakeSObjectSchemaProviderFactory().newProvider(null));

        ParsedQuery corrected = corrector.correctCase(query);

        assertEquals("Account", corrected.getObjectName());
        // Id, Name and the relationship path are all rewritten to the schema's case, including
        // both parts of account.createddate.
        assertEquals(ImmutableList.of("Id", "Name", "Account.CreatedDate"), corrected.getFieldNames());
    }
}
