/*
 * Wraps a KongaGuid as the client's id, either made fresh or parsed from text; equality, hash and
 * text form are all taken from the wrapped guid.
 */
package org.alrania.integration.client.runtime;

import org.alrania.util.id.KongaGuid;

/**
 * The unique identifier of this client installation, stored as one line in client_guid.dat.
 */
public final class ClientId {

    private final KongaGuid guid;

    private ClientId(KongaGuid guid) {
        this.guid = guid;
    }

    /**
     * A new, random client id.
     */
    public static ClientId newClientId() {
        return new ClientId(KongaGuid.createGuid());
    }

    /**
     * Reads the form that toString writes. Throws a RuntimeException when the text is no id.
     */
    public static ClientId fromString(String id) {
        // Parses text that toString produced, so the round trip yields an equal id.
        return new ClientId(KongaGuid.createGuid(id));
    }

    @Override
    public boolean equals(Object obj) {
        // Two ids are equal when their guids are; hashCode below uses the same guid, keeping the
        // two consistent.
        return obj instanceof ClientId && ((ClientId) obj).guid.equals(guid);
    }

    @Override
    public int hashCode() {
        return guid.hashCode();
    }

    @Override
    public String toString() {
        return guid.toString();
    }
}
