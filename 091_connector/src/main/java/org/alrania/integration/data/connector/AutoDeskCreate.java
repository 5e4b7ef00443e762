/*
 * Concrete AutoDesk function for the CREATE operation. It supplies its entity type and its own id
 * and name property keys; endpoint binding, workspace handling and schemas come from
 * AutoDeskFunction.
 */
package org.alrania.integration.data.connector;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IdProperty;
import org.alrania.integration.data.entity.NameProperty;
import org.alrania.integration.data.entity.id.AutoDeskCreateId;

public final class AutoDeskCreate
        extends AutoDeskFunction {

    /**
     * Property keys that hold this entity's id and name; they head the key array built by the base
     * class.
     */
    @IdProperty
    public static final String AutoDesk_CREATE_ID = "autodeskcreate_id";
    @NameProperty
    public static final String AutoDesk_CREATE_NAME = "autodeskcreate_name";

    public AutoDeskCreate(String name) {
        super(null,
              name,
              EntityType.AutoDeskCreate);
    }

    public AutoDeskCreate(AutoDeskCreateId id,
                            String name) {
        super(id,
              name,
              EntityType.AutoDeskCreate);
    }

    /**
     * Narrows the id held by the base class to this entity's id type.
     */
    @Override
    public AutoDeskCreateId getID() {
        return (AutoDeskCreateId) super.getID();
    }

    @Override
    public FunctionType getFunctionType() {
        return FunctionType.CREATE;
    }

    /**
     * Returns nine keys: these two followed by the seven keys shared by all AutoDesk functions.
     */
    public String[] getPropertyKeys() {
        return getPropertyKeys(AutoDesk_CREATE_ID, AutoDesk_CREATE_NAME);
    }

}
