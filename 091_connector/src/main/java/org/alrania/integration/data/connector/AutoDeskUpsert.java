/*
 * Concrete AutoDesk function for the UPSERT operation. It supplies its entity type and its own id
 * and name property keys; endpoint binding, workspace handling and schemas come from
 * AutoDeskFunction.
 */
package org.alrania.integration.data.connector;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IdProperty;
import org.alrania.integration.data.entity.NameProperty;
import org.alrania.integration.data.entity.id.AutoDeskUpsertId;

public final class AutoDeskUpsert
        extends AutoDeskFunction {

    /**
     * Property keys that hold this entity's id and name; they head the key array built by the base
     * class.
     */
    @IdProperty
    public static final String AutoDesk_UPSERT_ID = "autodeskupsert_id";
    @NameProperty
    public static final String AutoDesk_UPSERT_NAME = "autodeskupsert_name";

    public AutoDeskUpsert(String name) {
        super(null,
              name,
              EntityType.AutoDeskUpsert);
    }

    public AutoDeskUpsert(AutoDeskUpsertId id,
                            String name) {
        super(id,
              name,
              EntityType.AutoDeskUpsert);
    }

    /**
     * Narrows the id held by the base class to this entity's id type.
     */
    @Override
    public AutoDeskUpsertId getID() {
        return (AutoDeskUpsertId) super.getID();
    }

    @Override
    public FunctionType getFunctionType() {
        return FunctionType.UPSERT;
    }

    /**
     * Returns nine keys: these two followed by the seven keys shared by all AutoDesk functions.
     */
    public String[] getPropertyKeys() {
        return getPropertyKeys(AutoDesk_UPSERT_ID, AutoDesk_UPSERT_NAME);
    }

}
