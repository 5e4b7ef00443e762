/*
 * Wraps a KongaGuid parsed from text, so that server ids compare, hash and print by that guid
 * alone.
 */
package org.alrania.integration.common.server;

import org.alrania.util.id.KongaGuid;
import org.alrania.util.id.KongaID;

/**
 * The unique id of an integration server. Its string form is the guid's string form.
 */
public final class ServerGuid extends KongaID {

    private final KongaGuid guid;

    /**
     * Throws IllegalArgumentException when the text is not a guid.
     */
    public ServerGuid(final String guid) {
        this.guid = KongaGuid.createGuid(guid);
    }

    @Override
    public boolean equals(final Object object) {
        // instanceof is false for null, so a null argument gives false instead of throwing.
        return object instanceof ServerGuid && ((ServerGuid) object).guid.equals(guid);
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
