/*
 * Identifier backed by a UUID, either random or parsed from text. equals and hashCode delegate to
 * the UUID, so two guids parsed from the same text are equal and hash alike. toString gives the
 * form that createGuid(String) reads back.
 */
package org.alrania.util.id;

import java.util.UUID;

/**
 * A globally unique id. Its string form is the lower-case UUID form, for example
 * "c8d3afbe-0f59-4578-b343-5ef31ff520c6".
 */
public final class KongaGuid extends KongaID {

    private final UUID uuid;

    private KongaGuid(UUID uuid) {
        this.uuid = uuid;
    }

    /**
     * A new, random guid.
     */
    public static KongaGuid createGuid() {
        return new KongaGuid(UUID.randomUUID());
    }

    /**
     * Reads the string form back. Throws IllegalArgumentException (NullPointerException for null)
     * when the text is not a guid.
     */
    public static KongaGuid createGuid(String guid) {
        // Surrounding whitespace is trimmed first, so text padded with spaces or line breaks still
        // parses. UUID.fromString rejects anything else.
        return new KongaGuid(UUID.fromString(guid.trim()));
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof KongaGuid && ((KongaGuid) obj).uuid.equals(uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }

    @Override
    public String toString() {
        return uuid.toString();
    }
}
