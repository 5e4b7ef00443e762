/*
 * Group id whose equality and hash come from its guid alone, so two GroupIds built from the same
 * string are equal but a UserId never equals one.
 */
package org.alrania.integration.user;

public final class GroupId extends RoleId {

    public GroupId() {
    }

    public GroupId(final String guid) {
        super(guid);
    }

    @Override
    public boolean equals(final Object object) {
        return object instanceof GroupId && ((GroupId) object).getGuid().equals(getGuid());
    }

    @Override
    public int hashCode() {
        return getGuid().hashCode();
    }
}
