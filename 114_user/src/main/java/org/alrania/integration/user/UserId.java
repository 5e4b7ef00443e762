/*
 * User id whose equality and hash come from its guid alone, so two UserIds built from the same
 * string are equal but a GroupId never equals one.
 */
package org.alrania.integration.user;

public final class UserId extends RoleId {

    public UserId() {
    }

    public UserId(final String guid) {
        super(guid);
    }

    @Override
    public boolean equals(final Object object) {
        return object instanceof UserId && ((UserId) object).getGuid().equals(getGuid());
    }

    @Override
    public int hashCode() {
        return getGuid().hashCode();
    }
}
