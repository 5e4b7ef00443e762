/*
 * Converts between the three HTTP flags held as booleans in a key-value store and an immutable
 * HttpProperties value, using the key constants defined on HttpProperties; reads build a new
 * value, while writes overwrite the stored entries.
 */
package org.alrania.integration.http;

import org.alrania.collections.StringKeyValuePairs;

/**
 * Access to a set of key-value pairs of an HTTP connector for HTTP properties.
 */
public final class HttpPropertiesSupport {

    /**
     * The store is held by reference, so writes made by applyProperties change the object passed
     * to the constructor.
     */
    private final StringKeyValuePairs data;

    public HttpPropertiesSupport(
            StringKeyValuePairs data) {
        
        this.data = data;
    }
    
    /**
     * Creates the HTTP properties from the pairs of key-value data.
     *
     * @return HTTP properties
     */
    public HttpProperties createProperties() {
        // Each key is read with false passed as the fallback value, matching the all-false default
        // of HttpProperties.
        return new HttpProperties(
                data.getBoolean(HttpProperties.ENABLE_CONTENT_ENCODING, false),
                data.getBoolean(HttpProperties.ENABLE_CHUNKED_TRANSFER_ENCODING, false),
                data.getBoolean(HttpProperties.SEND_EXPECT_100_CONTINUE, false));
    }

    /**
     * <p>
     * Applies the HTTP properties to the key-value data.
     * </p>
     * <p>
     * Any existing HTTP request properties will be replaced.
     * </p>
     * 
     * @param properties
     *            HTTP properties; must not be {@code null}
     */
    public void applyProperties(HttpProperties properties) {
        // A null argument fails on this first getter call, before any entry is written.
        data.putBoolean(HttpProperties.ENABLE_CONTENT_ENCODING, properties.isContentEncodingEnabled());
        data.putBoolean(HttpProperties.ENABLE_CHUNKED_TRANSFER_ENCODING, properties.isChunkedTransferEncodingEnabled());
        data.putBoolean(HttpProperties.SEND_EXPECT_100_CONTINUE, properties.isSendingExpect100Continue());
    }
}
