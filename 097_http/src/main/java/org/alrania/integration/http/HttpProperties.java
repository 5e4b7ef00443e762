/*
 * Holds three boolean switches for an HTTP endpoint in final fields set once by the constructor,
 * and defines the string keys under which the same switches are kept in key-value data. Value
 * equality, the hash and the text form are all built from exactly these three flags, so two
 * instances with the same settings are interchangeable.
 */
package org.alrania.integration.http;

/**
 * <p>
 * Properties of an HTTP endpoint.
 * </p>
 * <p>
 * This class is immutable.
 * </p>
 */
public final class HttpProperties {

    /**
     * <p>
     * Key constant for data that enables content encoding for an HTTP
     * endpoint.
     * </p>
     * <p>
     * Content encoding allows compression and alters the {@code Content-Length}
     * header.
     * </p>
     */
    public static final String ENABLE_CONTENT_ENCODING = "enable_content_encoding";

    /**
     * Key constant for data that enables chunked transfer encoding for an HTTP
     * endpoint.
     */
    public static final String ENABLE_CHUNKED_TRANSFER_ENCODING = "enable_chunked_transfer_encoding";

    /**
     * <p>
     * Key constant for data that enables the <em>100-continue</em> expectation
     * mechanism for an HTTP endpoint.
     * </p>
     * <p>
     * The mechanism allows the client to send a {@code 100-continue} header,
     * so that the server can return with an erroneous status code without
     * receiving the actual message.
     * </p>
     */
    public static final String SEND_EXPECT_100_CONTINUE = "send_expect_100_continue";

    /** {@code true} if content encoding is enabled; {@code false} if not. */
    private final boolean enableContentEncoding;

    /** {@code true} if chunked transfer encoding is enabled; {@code false} if not. */
    private final boolean enableChunkedTransferEncoding;

    /** {@code true} if expect 100-continue is sent; {@code false} if not. */
    private final boolean sendExpect100Continue;

    /**
     * Creates HTTP properties with all options disabled.
     */
    public HttpProperties() {
        // Delegates to the three-argument constructor so the all-false default is set in one
        // place.
        this(false, false, false);
    }

    /**
     * Creates HTTP properties.
     *
     * @param enableContentEncoding
     *            {@code true} if content encoding is enabled, which allows compression and alters the {@code Content-Length} header; {@code false} if not
     * @param enableChunkedTransferEncoding
     *            {@code true} if chunked transfer encoding is enabled; {@code false} if not
     * @param sendExpect100Continue
     *            {@code true} if a {@code 100-continue} header is sent, which allows the server to return with an error without receiving the actual message; {@code false} if not
     */
    public HttpProperties(
            boolean enableContentEncoding,
            boolean enableChunkedTransferEncoding,
            boolean sendExpect100Continue) {
        
        // No validation is needed here: every combination of the three flags is a valid state, and
        // the fields are never reassigned after construction.
        this.enableContentEncoding = enableContentEncoding;
        this.enableChunkedTransferEncoding = enableChunkedTransferEncoding;
        this.sendExpect100Continue = sendExpect100Continue;
    }

    /**
     * Returns whether content encoding is enabled, which allows compression and
     * alters the {@code Content-Length} header.
     * 
     * @return {@code true} if content encoding is enabled; {@code false} if not
     */
    public boolean isContentEncodingEnabled() {
        return enableContentEncoding;
    }

    /**
     * Returns whether chunked transfer encoding is enabled.
     * 
     * @return {@code true} if chunked transfer encoding is enabled; {@code false} if not
     */
    public boolean isChunkedTransferEncodingEnabled() {
        return enableChunkedTransferEncoding;
    }

    /**
     * <p>
     * Returns whether a {@code 100-continue} header is sent, which allows the
     * server to return with an error without receiving the actual message.
     * </p>
     * 
     * @return {@code true} if a {@code 100-continue} header is sent; {@code false} if not
     */
    public boolean isSendingExpect100Continue() {
        return sendExpect100Continue;
    }

    @Override
    public boolean equals(Object object) {
        // Identity short-cut; the field comparison below would give the same answer.
        if (object == this) {
            return true;
        } else if (object instanceof HttpProperties) {
            // The instanceof test also rejects null, and because the class is final no subclass
            // can make the comparison asymmetric.
            HttpProperties that = (HttpProperties) object;
            // Compares the same three fields that hashCode uses, which keeps equal objects
            // producing equal hashes.
            return (this.enableContentEncoding == that.enableContentEncoding) &&
                   (this.enableChunkedTransferEncoding == that.enableChunkedTransferEncoding) &&
                   (this.sendExpect100Continue == that.sendExpect100Continue);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Combines the flags with the usual 17/31 scheme, mapping true to 0 and false to 1; for
        // example all false gives 17, 528, 16369 and finally 507440, while all true gives 506447.
        int hash = 17;
        hash = 31*hash + (enableContentEncoding ? 0 : 1);
        hash = 31*hash + (enableChunkedTransferEncoding ? 0 : 1);
        hash = 31*hash + (sendExpect100Continue ? 0 : 1);
        return hash;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        // Produces text such as HttpProperties[enableContentEncoding=false,
        // enableChunkedTransferEncoding=true, sendExpect100Continue=false], listing the fields in
        // declaration order.
        s.append(HttpProperties.class.getSimpleName());
        s.append('[');

        s.append("enableContentEncoding");
        s.append('=');
        s.append(enableContentEncoding);

        s.append(", ");
        s.append("enableChunkedTransferEncoding");
        s.append('=');
        s.append(enableChunkedTransferEncoding);

        s.append(", ");
        s.append("sendExpect100Continue");
        s.append('=');
        s.append(sendExpect100Continue);

        s.append(']');
        return s.toString();
    }
}
