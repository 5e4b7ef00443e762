package org.alrania.integration.data.entity.message;

/**
 * Types for SMTP servers.
 */
public enum SmtpServerType {

    IMAP(0), POP3(1);

    private final int id;

    private SmtpServerType(int id) {
        this.id = id;
    }

    /**
     * Returns the id associated with this enum instance.
     *
     * @return id
     */
    public int getId() {
        return id;
    }

    /**
     * Returns the enum type with the given id.
     *
     * @param  id  id
     * @return enum type
     * @throws IllegalArgumentException if <tt>id</tt> is invalid
     */
    public static SmtpServerType fromId(int id) {
        // This compares the stored id, not the ordinal, so reordering the constants does not
        // change the id mapping.
        for (SmtpServerType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        // An unknown id, such as 2 or -1, is rejected rather than mapped to a default type.
        throw new IllegalArgumentException("Invalid SmtpServerType id: " + id);
    }
}
