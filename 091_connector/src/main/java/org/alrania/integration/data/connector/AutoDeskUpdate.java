/*
 * Concrete AutoDesk function for the UPDATE operation. It supplies its entity type and its own id
 * and name property keys; endpoint binding, workspace handling and schemas come from
 * AutoDeskFunction.
 */
package org.alrania.integration.data.connector;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IdProperty;
import org.alrania.integration.data.entity.NameProperty;
import org.alrania.integration.data.entity.id.AutoDeskUpdateId;

public final class AutoDeskUpdate
        extends AutoDeskFunction {

    /**
     * Property keys that hold this entity's id and name; they head the key array built by the base
     * class.
     */
    @IdProperty
    public static final String AutoDesk_UPDATE_ID = "autodeskupdate_id";
    @NameProperty
    public static final String AutoDesk_UPDATE_NAME = "autodeskupdate_name";

    public AutoDeskUpdate(String name) {
        super(null,
              name,
              EntityType.AutoDeskUpdate);
    }

    public AutoDeskUpdate(AutoDeskUpdateId id,
                              String name) {
        super(id,
              name,
              EntityType.AutoDeskUpdate);
    }

    /**
     * Narrows the id held by the base class to this entity's id type.
     */
    @Override
    public AutoDeskUpdateId getID() {
        return (AutoDeskUpdateId) super.getID();
    }

    @Override
    public FunctionType getFunctionType() {
        return FunctionType.UPDATE;
    }

    /**
     * Returns nine keys: these two followed by the seven keys shared by all AutoDesk functions.
     */
    public String[] getPropertyKeys() {
        return getPropertyKeys(AutoDesk_UPDATE_ID, AutoDesk_UPDATE_NAME);
    }

}
