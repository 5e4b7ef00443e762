/*
 * Holds the queried object's name, fixed at construction, the query text and its non-null parsed
 * form, as change-firing properties. headerAvailable is always derived from the parsed query and
 * is never set on its own. The supported-query policy is a plain field, so changing it fires
 * nothing.
 */
package com.alrania.integration.client.ui.sfdc.page.soql;

import com.google.common.base.Preconditions;

import org.alrania.integration.salesforce.parser.ParsedQuery;
import org.alrania.integration.salesforce.parser.SupportedQueryPolicy;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.Property;

/**
 * The SOQL of a page: the object it queries, the query text and its parsed form. A new query is
 * set through {@link #setQueryInfo}, which fires "soql" last, after the parsed query and
 * "headerAvailable" (whether the query supports a target header) are in step with it.
 */
public final class SoqlModel extends AbstractPropertyBasedModel {

    public static final String SOQL = "soql";
    public static final String PARSED_QUERY = "parsedQuery";
    public static final String HEADER_AVAILABLE = "headerAvailable";

    private final String objectName;
    private final Property<String> soql;
    private final Property<ParsedQuery> parsedQuery;
    private final Property<Boolean> headerAvailable;
    private SupportedQueryPolicy supportedQueryPolicy = SupportedQueryPolicy.NO_RESTRICTIONS;

    public SoqlModel(String objectName, String queryString, ParsedQuery parsedQuery) {
        this.objectName = objectName;
        this.soql = newProperty(SOQL, queryString);
        // Checked before the next line reads supportsTargetHeader from it; a null parsed query
        // fails here with NullPointerException.
        this.parsedQuery = newProperty(PARSED_QUERY, Preconditions.checkNotNull(parsedQuery));
        this.headerAvailable = newProperty(HEADER_AVAILABLE, parsedQuery.supportsTargetHeader());
    }

    public String getObjectName() {
        return objectName;
    }

    public String getQueryString() {
        return soql.get();
    }

    public ParsedQuery getParsedQuery() {
        return parsedQuery.get();
    }

    public void setQueryInfo(String queryString, ParsedQuery query) {
        // A null query is rejected before any property changes, so the model keeps its previous
        // state.
        parsedQuery.set(Preconditions.checkNotNull(query));
        headerAvailable.set(query.supportsTargetHeader());
        soql.set(queryString);
    }

    public SupportedQueryPolicy getSupportedQueryPolicy() {
        return supportedQueryPolicy;
    }

    public void setSupportedQueryPolicy(SupportedQueryPolicy supportedQueryPolicy) {
        // A null policy throws NullPointerException and leaves the previous policy in place.
        this.supportedQueryPolicy = Preconditions.checkNotNull(supportedQueryPolicy);
    }
}
