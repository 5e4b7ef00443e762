/*
 * Clears saved passwords from data locations. eraseFromStructure takes the location of a database
 * or LDAP structure and passes it to eraseFromLocation. eraseFromLocation nulls the property that
 * the location names as its password, but only for LoginProtectedResource locations; every other
 * type is left unchanged.
 */
package org.alrania.integration.client.project.deploy;

import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.LoginProtectedResource;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.LdapStructure;

/**
 * Utility class for removing saved passwords.
 */
final class PasswordEraser {

    /**
     * Removes the password from the location of a database or LDAP structure.
     */
    public static void eraseFromStructure(DataStructure structure) {

        // Stays null for any other structure type, and for a null structure, since instanceof is
        // false for null.
        DataLocation location = null;
        if (structure instanceof DatabaseStructure) {
            location = ((DatabaseStructure)structure)
                .getUnprotectedDbLocation();
        }
        else if (structure instanceof LdapStructure) {
            location = ((LdapStructure)structure).getUnprotectedLdapLocation();
        }
        if (location != null) {
            eraseFromLocation(location);
        }
    }

    public static void eraseFromLocation(DataLocation location) {
        // A null location or one that is not login-protected fails this test, so the call does
        // nothing.
        if (location instanceof LoginProtectedResource) {
            // The property name comes from the location itself, so each location type decides
            // which property holds its password.
            location.setStringProperty(
                ((LoginProtectedResource)location).getPasswordPropertyName(),
                null);
        }
    }

    private PasswordEraser() {
        // no instances
    }

}
