/*
 * Base for typed role ids wrapping a KongaGuid, either newly created or built from a given string.
 * Subclasses define equality on that guid.
 */
package org.alrania.integration.user;

import org.alrania.util.id.KongaGuid;
import org.alrania.util.id.KongaID;

public abstract class RoleId extends KongaID {

    private final KongaGuid id;

    protected RoleId() {
        id = KongaGuid.createGuid();
    }

    protected RoleId(final String id) {
        this.id = KongaGuid.createGuid(id);
    }

    protected final KongaGuid getGuid() {
        return id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
