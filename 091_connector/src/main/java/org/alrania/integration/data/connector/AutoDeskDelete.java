/*
 * Concrete AutoDesk function for the DELETE operation. It supplies its entity type and its own id
 * and name property keys; endpoint binding, workspace handling and schemas come from
 * AutoDeskFunction.
 */
package org.alrania.integration.data.connector;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IdProperty;
import org.alrania.integration.data.entity.NameProperty;
import org.alrania.integration.data.entity.id.AutoDeskDeleteId;

public final class AutoDeskDelete
        extends AutoDeskFunction {

    /**
     * Property keys that hold this entity's id and name; they head the key array built by the base
     * class.
     */
    @IdProperty
    public static final String AutoDesk_DELETE_ID = "autodeskdelete_id";
    @NameProperty
    public static final String AutoDesk_DELETE_NAME = "autodeskdelete_name";

    public AutoDeskDelete(String name) {
        super(null,
              name,
              EntityType.AutoDeskDelete);
    }

    public AutoDeskDelete(AutoDeskDeleteId id,
                            String name) {
        super(id,
              name,
              EntityType.AutoDeskDelete);
    }

    /**
     * Narrows the id held by the base class to this entity's id type.
     */
    @Override
    public AutoDeskDeleteId getID() {
        return (AutoDeskDeleteId) super.getID();
    }

    @Override
    public FunctionType getFunctionType() {
        return FunctionType.DELETE;
    }

    /**
     * Returns nine keys: these two followed by the seven keys shared by all AutoDesk functions.
     */
    public String[] getPropertyKeys() {
        return getPropertyKeys(AutoDesk_DELETE_ID, AutoDesk_DELETE_NAME);
    }

}
