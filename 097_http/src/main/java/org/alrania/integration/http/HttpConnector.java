package org.alrania.integration.http;

/**
 * HTTP connector objects.
 */
public interface HttpConnector {

    /** Data field name of the HTTP request headers. */
    static final String REQUEST_HEADERS = "http_request_headers";

    /** Data field name of the SSL version. */
    static final String SSL_VERSION = "http_ssl_version";

    /**
     * <p>
     * Returns the HTTP endpoint URL.
     * </p>
     * <p>
     * Depending on the connector type, the URL can be parameterized.
     * </p>
     * 
     * @return HTTP endpoint URL, which can be parameterized
     */
    String getUrl();

    /**
     * <p>
     * Sets the HTTP endpoint URL.
     * </p>
     * <p>
     * Depending on the connector type, the URL can be parameterized.
     * </p>
     * 
     * @param url
     *            HTTP endpoint URL
     */
    void setUrl(String url);

    /**
     * Returns the HTTP properties.
     *
     * @return HTTP properties
     */
    HttpProperties getHttpProperties();

    /**
     * Sets the HTTP properties.
     *
     * @param httpProperties
     *            HTTP properties
     */
    void setHttpProperties(HttpProperties httpProperties);

    /**
     * Returns the HTTP verb.
     * 
     * @return HTTP verb
     */
    HttpVerb getHttpVerb();

    /**
     * Sets the HTTP verb.
     * 
     * @param verb
     *            HTTP verb
     */
    void setHttpVerb(HttpVerb verb);

    /**
     * Returns the SSL version.
     *
     * @return SSL version
     */
    SslVersion getSslVersion();

    /**
     * Sets the SSL version.
     *
     * @param sslVersion
     *            SSL version
     */
    void setSslVersion(SslVersion sslVersion);

    /**
     * Returns the HTTP request headers, which is a multi-line string of
     * {@code key: value} pairs separated by new lines.
     * 
     * @return HTTP request headers as a multi-line string of {@code key: value} pairs
     */
    String getRequestHeaders();

    /**
     * <p>
     * Sets the HTTP request headers.
     * </p>
     * <p>
     * The headers must be in the form of a multi-line string of
     * {@code key: value} pairs, separated by new lines.
     * </p>
     * 
     * @param requestHeaders
     *            HTTP request headers
     * @see #getRequestHeaders()
     */
    void setRequestHeaders(String requestHeaders);
}
