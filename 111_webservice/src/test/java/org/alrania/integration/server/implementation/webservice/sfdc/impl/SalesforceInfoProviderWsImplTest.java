/*
 * Opens a session on the Salesforce org through SalesforceInfoProviderWsImpl, then uses that
 * session to list and describe objects and to run queries. The tests check the described schema,
 * the queried values and the record counts. Every call reports through a callback made by the
 * login rule, whose arguments are read back by the callback method's name, and errors are read
 * from caught. A wrong password is refused at login.
 */
package org.alrania.integration.server.implementation.webservice.sfdc.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.salesforce.LoginCredentials;
import org.alrania.integration.salesforce.OrgIdentifier;
import org.alrania.integration.salesforce.SalesforceVersion;
import org.alrania.integration.salesforce.ServerHost;
import org.alrania.integration.salesforce.query.QueryRecord;
import org.alrania.integration.salesforce.query.QueryResult;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import com.alrania.integration.client.sfdc.server.DescribeMultipleSObjectsCallback;
import com.alrania.integration.client.sfdc.server.DescribeSObjectCallback;
import com.alrania.integration.client.sfdc.server.OpenConnectionCallback;
import com.alrania.integration.client.sfdc.server.QueryCallback;
import com.alrania.integration.client.sfdc.server.SessionData;

/**
 * The client's SalesforceInfoProviderWsImpl against the integration server stand-in, which answers
 * for the Salesforce org of its data file.
 */
public class SalesforceInfoProviderWsImplTest {

    @Rule
    public BehindTheLogin login = new BehindTheLogin();

    private SalesforceInfoProviderWsImpl provider;

    @Before
    public void createProvider() {
        provider = new SalesforceInfoProviderWsImpl(login.java());
    }

    private SessionData open(String password) {
        provider.openConnection(new OrgIdentifier(ServerHost.defaultHost(), SalesforceVersion.DEFAULT_VERSION,
                new LoginCredentials("integration@example.com", password, "")), login.callback(OpenConnectionCallback.class));
        return (SessionData) login.answer("connectionWasOpened")[0];
    }

    @Test
    public void theOrgIsDescribedAndQueried() {
        SessionData session = open("salesforce");
        provider.listAllObjects(session, login.callback(DescribeMultipleSObjectsCallback.class));
        List<String> names = new ArrayList<String>();
        // The list of schemas is the first argument of gotDescriptions, and only the names are
        // compared, in the order they are returned.
        for (SObjectSchema object : (List<SObjectSchema>) login.answer("gotDescriptions")[0]) {
            names.add(object.getName());
        }
        assertEquals("[Account, Contact]", names.toString());

        provider.describeObject(session, "Contact", login.callback(DescribeSObjectCallback.class));
        SObjectSchema contact = (SObjectSchema) login.answer("gotDescription")[0];
        SObjectSchema.Field account = field(contact, "AccountId");
        assertEquals(SObjectSchema.Field.Type.REFERENCE, account.getType());
        assertEquals(Arrays.asList("Account"), account.getReferenceTo());
        assertTrue(field(contact, "Email").isIdLookup() && !field(contact, "Id").isCreateable());

        // Account.Name is resolved through the contact's account, so the record's values are the
        // last name followed by the account's name.
        provider.query(session, "SELECT LastName, Account.Name FROM Contact WHERE Email = 'ada@acme.example.com'",
                login.callback(QueryCallback.class));
        QueryRecord ada = ((QueryResult) login.answer("done")[0]).getRecords().get(0);
        assertEquals("[Lovelace, Acme Corporation]", values(ada));

        provider.query(session, "select Name from Account", login.callback(QueryCallback.class));
        assertEquals(2, ((QueryResult) login.answer("done")[0]).getNumberOfRecords());
        // queryAll counts 3 Accounts where query counts 2, so one Account is left out by query but
        // counted by queryAll.
        provider.queryAll(session, "select Name from Account", login.callback(QueryCallback.class));
        assertEquals(3, ((QueryResult) login.answer("done")[0]).getNumberOfRecords());

        // Asking for a column that Account does not have ends in the caught callback, whose
        // message names the column.
        provider.query(session, "select Phone from Account", login.callback(QueryCallback.class));
        assertTrue(message().contains("No such column 'Phone'"));
    }

    @Test
    public void aWrongPasswordIsRefused() {
        provider.openConnection(new OrgIdentifier(ServerHost.defaultHost(), SalesforceVersion.DEFAULT_VERSION,
                new LoginCredentials("integration@example.com", "wrong", "")), login.callback(OpenConnectionCallback.class));
        // The refusal arrives through caught, with a message that begins with INVALID_LOGIN.
        assertTrue(message().startsWith("INVALID_LOGIN"));
    }

    /**
     * A linear search by exact, case-sensitive name; if the field is absent, the AssertionError
     * carries its name, so the test fails with that name instead of a NullPointerException.
     */
    private static SObjectSchema.Field field(SObjectSchema object, String name) {
        for (SObjectSchema.Field field : object.getFields()) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * The message of the throwable passed to the most recent caught callback.
     */
    private String message() {
        return ((Throwable) login.answer("caught")[0]).getMessage();
    }

    /**
     * Copies the record's field values, in order, into a list so that its toString gives the
     * bracketed, comma-separated text the assertions compare with.
     */
    private static String values(QueryRecord record) {
        List<String> values = new ArrayList<String>();
        for (String value : record.getFieldValues()) {
            values.add(value);
        }
        return values.toString();
    }
}
