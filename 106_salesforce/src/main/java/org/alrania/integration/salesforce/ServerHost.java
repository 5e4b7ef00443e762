/*
 * Holds the base URL of a Salesforce login server, defaulting to the public login host when none
 * is given. Builds SOAP login URLs for an API version from this URL or from the fixed sandbox
 * host. Equality is plain string equality of the URL.
 */
package org.alrania.integration.salesforce;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.dataelement.DataElementResolver;
import org.alrania.system.ArgCheck;

public final class ServerHost
{
    private final String url;

    public static ServerHost defaultHost()
    {
        return fromUrl(null);
    }

    public static ServerHost fromUrl(String url)
    {
        // Null, empty and whitespace-only URLs all select the default host.
        if (StringUtils.isBlank(url))
        {
            url = "https://login.salesforce.com";
        }

        return new ServerHost(url);
    }

    private ServerHost(String url)
    {
        this.url = ArgCheck.checkNotEmpty(url, "url");
    }

    public String getUrl()
    {
        return url;
    }

    public String getLoginUrl(SalesforceVersion version)
    {
        return constructLoginUrl(url, version);
    }

    private String constructLoginUrl(String baseUrl, SalesforceVersion version)
    {
        String loginUrl = baseUrl;
        String servicePath = "services/Soap/u/" + version.getId();

        // A URL that already contains the versioned service path is returned unchanged, so the
        // path is never added twice.
        if (baseUrl.contains(servicePath))
        {
            return baseUrl;
        }

        if (!loginUrl.endsWith("/"))
        {
            loginUrl += "/";
        }
        loginUrl += servicePath;

        return loginUrl;
    }

    public String getSandboxUrl()
    {
        return "https://test.salesforce.com/";
    }

    public String getSandboxLoginUrl(SalesforceVersion version)
    {
        return constructLoginUrl(getSandboxUrl(), version);
    }

    @Override
    public int hashCode()
    {
        return url.hashCode();
    }

    @Override
    public boolean equals(Object o)
    {
        return (o instanceof ServerHost) && url.equals(((ServerHost) o).url);
    }

    @Override
    public String toString()
    {
        return url;
    }

    ServerHost resolveDataElementDefaultValues()
    {
        // The resolved URL goes through the same non-empty check in the private constructor.
        String resolvedUrl = DataElementResolver.resolveDefaultValues(url);
        return new ServerHost(resolvedUrl);
    }
}
