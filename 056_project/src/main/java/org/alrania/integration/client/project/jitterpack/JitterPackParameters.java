/*
 * Base for parameter objects that carry a password, stored as a private copy of the caller's char
 * array.
 */
package org.alrania.integration.client.project.jitterpack;

public abstract class JitterPackParameters {

    private final char[] password;

    public JitterPackParameters(char[] password) {
        // The array is copied both here and in getPassword, so changing a caller's array never
        // alters the stored one; null stays null.
        this.password = clone(password);
    }

    private static char[] clone(char[] chars) {
        return chars != null ? chars.clone() : null;
    }

    public final char[] getPassword() {
        return clone(password);
    }
}
