/*
 * Holds a call's client ID and default namespace, stored as one "client;namespace" string and
 * mapped only for the parts that are set. Null inputs become empty strings in the constructor, so
 * the later isEmpty checks and the string concatenation never see null.
 */
package org.alrania.integration.salesforce.soap.header;

import com.google.common.base.Strings;

import java.util.List;

import org.alrania.integration.salesforce.wsdl.SoapHeader;

/**
 * The client ID and default namespace of a call; empty values are left out of the request.
 */
public final class CallOptions extends SoapHeader {

    public static final String NAME = "CallOptions";

    private final String client;
    private final String defaultNamespace;

    public CallOptions() {
        this("", "");
    }

    public CallOptions(String client, String defaultNamespace) {
        super(NAME);
        this.client = Strings.nullToEmpty(client);
        this.defaultNamespace = Strings.nullToEmpty(defaultNamespace);
    }

    @Override
    protected void collectMappings(List<Mapping> mappings) {
        if (!client.isEmpty()) {
            mappings.add(Mapping.forString("client$", client));
        }
        if (!defaultNamespace.isEmpty()) {
            mappings.add(Mapping.forString("defaultNamespace$", defaultNamespace));
        }
    }

    /**
     * The client, ";" and the default namespace.
     */
    @Override
    public String getStringRepresentation() {
        return client + ";" + defaultNamespace;
    }

    public static CallOptions fromString(String value) {
        String text = Strings.nullToEmpty(value);
        // Splits at the first ';' only: "a;b;c" gives client "a" and namespace "b;c", and text
        // with no ';' is all client, so "client" and "client;" both read back as client "client"
        // with no namespace.
        int separator = text.indexOf(';');
        return separator < 0
            ? new CallOptions(text, "")
            : new CallOptions(text.substring(0, separator), text.substring(separator + 1));
    }
}
