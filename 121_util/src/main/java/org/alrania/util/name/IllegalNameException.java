/*
 * Unchecked, so validators can throw it without declaring it. Only the message reaches the
 * exception.
 */
package org.alrania.util.name;

/**
 * Thrown when a name breaks the rules of a {@link NameValidator}.
 */
public class IllegalNameException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public IllegalNameException(final String message) {
        super(message);
    }

    /**
     * @param name the rejected name
     */
    public IllegalNameException(final String message, final String name) {
        super(message);
    }

    /**
     * For a name that holds illegal characters.
     *
     * @param message the message, or null for one built from the name and the characters
     * @param name the rejected name
     * @param illegalCharacters the characters that are not allowed, as shown to the user
     */
    public IllegalNameException(final String message, final String name, final String illegalCharacters) {
        // With a null message one is built: name "a/b" with characters "/" gives "The name 'a/b'
        // contains illegal characters. The following characters are not allowed: /".
        super(message != null ? message
                : "The name '" + name + "' contains illegal characters. The following characters are not allowed: "
                        + illegalCharacters);
    }
}
