/*
 * Concrete AutoDesk function for the GET operation. It supplies its entity type and its own id and
 * name property keys and reports a request transformation; the remaining behaviour comes from
 * AutoDeskFunction.
 */
package org.alrania.integration.data.connector;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IdProperty;
import org.alrania.integration.data.entity.NameProperty;
import org.alrania.integration.data.entity.id.AutoDeskGetId;

public final class AutoDeskGet
        extends AutoDeskFunction {

    /**
     * Property keys that hold this entity's id and name; they head the key array built by the base
     * class.
     */
    @IdProperty
    public static final String AutoDesk_GET_ID = "autodeskget_id";
    @NameProperty
    public static final String AutoDesk_GET_NAME = "autodeskget_name";

    public AutoDeskGet(String name) {
        super(null,
              name,
              EntityType.AutoDeskGet);
    }

    public AutoDeskGet(AutoDeskGetId id,
                     String name) {
        super(id,
              name,
              EntityType.AutoDeskGet);
    }

    /**
     * Narrows the id held by the base class to this entity's id type.
     */
    @Override
    public AutoDeskGetId getID() {
        return (AutoDeskGetId) super.getID();
    }

    @Override
    public FunctionType getFunctionType() {
        return FunctionType.GET;
    }

    public String[] getPropertyKeys() {
        return getPropertyKeys(AutoDesk_GET_ID, AutoDesk_GET_NAME);
    }

    /**
     * Returns true, the same value that AbstractConnectorCall returns.
     */
    @Override
    public boolean hasRequestTransformation() {
        return true;
    }
}
