/*
 * Defines the query function, which stores the search XML, page size and advanced search settings
 * as properties and exposes all three together as an immutable QueryParams value. setQueryParams
 * compares the new value with the current one. Only when they differ does it write all three
 * properties and fire a single QUERY_PARAMS change event. The query XML is left out of the
 * ordinary key-based persistence and is instead written and restored as text through the
 * Persistor.
 */
package org.alrania.integration.data.connector;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.util.Collections;
import java.util.Set;

import org.alrania.application.VersionFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IdProperty;
import org.alrania.integration.data.entity.NameProperty;
import org.alrania.integration.data.entity.id.NetSuiteQueryId;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.data.validation.ValidationStatus;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteQueryPageSize;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchAdvancedProperties;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchAdvancedPropertiesParser;
import org.alrania.util.persist.Persistor;
import org.alrania.util.version.Version;

/**
 * Represents a NetSuite "query" object.
 */
public final class NetSuiteQuery
    extends
        NetSuiteFunction
{

    /**
     * This is the event name fired when the three query settings change together; it is not a
     * stored property key.
     */
    public final static String QUERY_PARAMS = "queryParams";


    @IdProperty
    public static final String NetSuite_QUERY_ID = "netsuitequery_id";
    @NameProperty
    public static final String NetSuite_QUERY_NAME = "netsuitequery_name";
    /**
     * These values match the shared keys that NetSuiteFunction.getPropertyKeys lists.
     */
    public static final String QUERY_XML = "queryxml";
    public static final String PAGE_SIZE = "pagesize";
    public static final String ADVANCED_SEARCH = "advancedsearch";

    public NetSuiteQuery(final String name)
    {
        super(
            null,
            name,
            EntityType.NetSuiteQuery);
    }

    public NetSuiteQuery(final NetSuiteQueryId id, final String name)
    {
        super(
            id,
            name,
            EntityType.NetSuiteQuery);
    }

    @Override
    public NetSuiteQueryId getID()
    {
        return (NetSuiteQueryId)super.getID();
    }

    @Override
    public FunctionType getFunctionType()
    {
        return FunctionType.QUERY;
    }

    public String[] getPropertyKeys()
    {
        return getPropertyKeys(
            NetSuite_QUERY_ID,
            NetSuite_QUERY_NAME);
    }

    public QueryParams getQueryParams() {
        // Builds a new snapshot while holding the lock, so all three values come from the same
        // state.
        synchronized (getDataLock()) {
            return new QueryParams(this);
        }
    }

    public void setQueryParams(final QueryParams queryParams) {
        Preconditions.checkNotNull(queryParams);

        final QueryParams oldQueryParams;

        synchronized (getDataLock()) {
            // Reading the old value inside the same lock as the writes keeps the comparison and
            // the update together. getQueryParams takes the lock again, which works because Java
            // monitors are re-entrant.
            oldQueryParams = getQueryParams();
            // If the new value is equal to the current one, the method returns without writing
            // anything or firing an event.
            if(oldQueryParams.equals(queryParams))
                return;
            setProperty(QUERY_XML, queryParams.xml);
            // Example: a page size whose getPageSize returns 100 is stored as the string "100",
            // and getPageSize reads it back through getIntProperty.
            setProperty(PAGE_SIZE, String.valueOf(queryParams.pageSize.getPageSize()));
            // A null advanced search is stored as an empty string, which is also the default that
            // getAdvancedSearchProperty parses when the property is absent.
            setProperty(ADVANCED_SEARCH, queryParams.advancedSearchProperty == null
                    ? "" : queryParams.advancedSearchProperty.toXml());
        }

        // The event fires after the lock is released, so listeners never run while the data lock
        // is held.
        firePropertyChange(QUERY_PARAMS, oldQueryParams, queryParams);
    }

    /*
     * @return The XML query for this function.
     */
    public String getQueryXml()
    {
        synchronized (getDataLock()) {
            // Returns an empty string when the property is absent, so callers never get null from
            // here.
            return getProperty(QUERY_XML, "");
        }
    }

    private NetSuiteQueryPageSize getPageSize() {
        // Falls back to 0 when the property is missing, and valueOf maps that number to a page
        // size value.
        return NetSuiteQueryPageSize.valueOf(getIntProperty(PAGE_SIZE, 0));
    }

    public NetSuiteSearchAdvancedProperties getAdvancedSearchProperty() {
        synchronized (getDataLock()) {
            return NetSuiteSearchAdvancedPropertiesParser.fromXml(getProperty(ADVANCED_SEARCH, ""));
        }
    }

    @Override
    protected void validateOtherPropertiesThanTheName(
            final ValidationMessageCollector col)
    {
        // A query that was never set and one set to an empty string both fail this check.
        if (getQueryXml().isEmpty()) {
            col.addMessage(
                "Must define the Search XML",
                ValidationStatus.INVALID);
        }
    }

    @Override
    public boolean hasRequestTransformation()
    {
        return false;
    }

    protected Set<String> getKeysToSkipWhenPersisting()
    {
        // Left out of generic persistence because writeAdditionalData and
        // restoreAdditionalTypeSpecificData handle it as text. All three methods must use the same
        // key.
        return Collections.singleton(QUERY_XML);
    }

    protected void writeAdditionalData(final Persistor persistor)
    {
        persistor.putText(QUERY_XML, getQueryXml());
    }

    @Override
    protected void restoreAdditionalTypeSpecificData(
            final Persistor persistor)
    {
        // Runs after the type id has been restored, called from
        // NetSuiteFunction.restoreAdditionalData.
        setProperty(QUERY_XML, persistor.getText(QUERY_XML));
    }


    @Override
    public final Version getRequiredVersion() {
        return VersionFactory.newVersion(5, 5, 0, 10);
    }


    /**
     * Immutable value holding the three query settings. It is used both to read the current state
     * and to compare and apply changes.
     */
    public static class QueryParams {
        private final String xml;
        private final NetSuiteQueryPageSize pageSize;
        private final NetSuiteSearchAdvancedProperties advancedSearchProperty;

        public QueryParams(NetSuiteQuery netSuiteQuery) {
            this(netSuiteQuery.getQueryXml(),
                    netSuiteQuery.getPageSize(),
                    netSuiteQuery.getAdvancedSearchProperty());
        }

        public QueryParams(String xml, NetSuiteQueryPageSize pageSize, NetSuiteSearchAdvancedProperties advancedSearchProperty) {
            // xml and pageSize must not be null. advancedSearchProperty may be null.
            this.xml = Preconditions.checkNotNull(xml);
            this.pageSize = Preconditions.checkNotNull(pageSize);
            this.advancedSearchProperty = advancedSearchProperty;
        }

        public String getXml() {
            return xml;
        }

        public NetSuiteSearchAdvancedProperties getAdvancedSearchProperty() {
            return advancedSearchProperty;
        }

        public NetSuiteQueryPageSize getPageSize() {
            return pageSize;
        }

        @Override
        public int hashCode() {
            // Hashes the same three fields that equals compares, so the two methods stay
            // consistent.
            return Objects.hashCode(pageSize, xml, advancedSearchProperty);
        }

        @Override
        public boolean equals(Object obj) {
            if(obj == this)
                return true;
            if(obj instanceof QueryParams){
                QueryParams queryParams = (QueryParams) obj;
                // Page sizes are compared with ==, so they match only when both fields hold the
                // same object. The xml is compared with equals, and the advanced properties with
                // the null-tolerant Objects.equal.
                return pageSize == queryParams.pageSize &&
                        xml.equals(queryParams.xml) &&
                        Objects.equal(advancedSearchProperty, queryParams.advancedSearchProperty);
            }
            return false;
        }
    }


}
