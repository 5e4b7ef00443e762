/*
 * Describes one file download: a non-blank category and file identifier, non-null credentials and
 * a charset, and builds the download URL from them.
 */
package org.alrania.integration.client.server.download;

import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;

import java.nio.charset.Charset;

import org.alrania.system.ArgCheck;

public final class Request {

    private final String category;
    private final String fileIdentifier;
    private final Credentials credentials;
    private final Charset encoding;

    public Request(String category, String fileIdentifier, Credentials credentials) {
        // Defaults the charset to UTF-8.
        this(category, fileIdentifier, credentials, Charsets.UTF_8);
    }

    public Request(String category, String fileIdentifier, Credentials credentials, Charset encoding) {
        // The category and identifier are validated here at construction, before any URL is built.
        this.category = ArgCheck.checkNotBlank(category);
        this.fileIdentifier = ArgCheck.checkNotBlank(fileIdentifier);
        this.credentials = Preconditions.checkNotNull(credentials);
        this.encoding = encoding;
    }

    // server: hostname[:port], e.g. "localhost" or "localhost:8080"
    public String toUrl(String server, boolean https) {
        return String.format(
                "%s://%s/alrania_ws/download/%s/%s",
                (https ? "https" : "http"),
                server,
                category,
                fileIdentifier);
    }

    public String getCategory() {
        return category;
    }

    public String getFileIdentifier() {
        return fileIdentifier;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    public Charset getEncoding() {
        return encoding;
    }
}
