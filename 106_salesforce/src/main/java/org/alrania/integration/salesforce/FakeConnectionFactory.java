/*
 * Creates in-memory connections that need no server: each connection only flips an open flag,
 * reports fixed session details while open, and answers every query with the same one-row Account
 * result. Each call to newConnection returns a new, closed connection for the given org.
 */
package org.alrania.integration.salesforce;

import com.google.common.base.Preconditions;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.alrania.integration.salesforce.query.Field;
import org.alrania.integration.salesforce.query.QueryRecord;
import org.alrania.integration.salesforce.query.QueryResult;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.lang.exception.NotImplementedYetException;

/**
 * Fake implementation of a Salesforce API connection, useful for development and testing. 
 */
public final class FakeConnectionFactory implements SalesforceConnectionFactory {
    @Override
    public SalesforceConnection newConnection(OrgIdentifier orgId) {
        return new FakeConnection(orgId);
    }


    /**
     * open, isOpen and close synchronize on the instance; the session getters read the flag and
     * return null while the connection is closed.
     */
    private static class FakeConnection implements SalesforceConnection {
        private final OrgIdentifier orgId;
        /**
         * Starts false, so a new connection reports no session until open is called.
         */
        private boolean open;

        public
        FakeConnection(OrgIdentifier orgId) {
            this.orgId = orgId;
        }

        @Override
        public synchronized void open() {
            open = true;
        }

        @Override
        public synchronized boolean isOpen() {
            return open;
        }

        @Override
        public synchronized void close() {
            open = false;
        }

        @Override
        public
        OrgIdentifier getOrgIdentifier() {
            return orgId;
        }

        @Override
        public String getSessionId() {
            return open ? "banana-breakfast-is-saved" : null;
        }

        @Override
        public String getUserId() {
            return open ? "danger-is-over" : null;
        }

        @Override
        public int getSessionTimeoutInSeconds() {
            // Unlike the other session getters, this one throws IllegalStateException rather than
            // returning a value when the connection is closed, and otherwise always answers 3600
            // seconds, one hour.
            Preconditions.checkState(open);
            return 3600;
        }

        @Override
        public String getServiceEndpoint() {
            return open ? "http://www.example.com/pretend-salesforce" : null;
        }

        /**
         * Ignores the SOQL text and the open flag, so even a closed connection returns the fixed
         * result.
         */
        @Override
        public
        QueryResult query(String soql) throws SalesforceException {
            return createFakeQueryResult();
        }

        /**
         * Builds one Account record with Id 12345 and Name Homer Simpson, marked done so callers
         * see a single complete page.
         */
        private QueryResult createFakeQueryResult() {
            List<Field> fields = Arrays.asList(
                new Field("Id",   "12345"),
                new Field("Name", "Homer Simpson"));

            QueryRecord record = new QueryRecord("Account", fields);

            boolean done = true;
            return new QueryResult(Collections.singletonList(record), done, null);
        }

        @Override
        public QueryResult queryAll(String address) throws SalesforceException {
            return createFakeQueryResult();
        }

        @Override
        public List<SObjectSchema> listAllObjects() throws SalesforceException {
            throw new NotImplementedYetException();
        }

        @Override
        public SObjectSchema describeObject(String sobjectName) throws SalesforceException {
            throw new NotImplementedYetException();
        }

        @Override
        public List<SObjectSchema> describeObjects(List<String> sobjects) throws SalesforceException {
            throw new NotImplementedYetException();
        }

    }
}
