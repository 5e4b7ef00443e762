/*
 * Immutable pair of a service URL and a session ID, both required.
 */
package org.alrania.integration.salesforce;

import com.google.common.base.Preconditions;

import org.apache.commons.lang.StringUtils;

public final class SalesforceEndpoint
{
    public final String url;
    public final String sessionId;

    public SalesforceEndpoint(String url, String sessionId)
    {
        // A null or empty value fails with IllegalArgumentException before any field is set.
        Preconditions.checkArgument(StringUtils.isNotEmpty(url), "url cannot be null or empty");
        Preconditions.checkArgument(StringUtils.isNotEmpty(sessionId), "sessionId cannot be null or empty");

        this.url = url;
        this.sessionId = sessionId;
    }
}
