package org.alrania.integration.activity.client;

import org.alrania.integration.data.entity.id.OperationId;

/**
 * Holds the execution ID and operation identity shared by entries. The accessors are final so
 * subclasses cannot change them; time and filter checks are left to subclasses.
 */
public abstract class AbstractActivityEntry implements ActivityEntry {
    private final long id;
    private final OperationId opId;
    private final String opName;
    
    /**
     * No argument is null-checked; a null opId or opName is stored and returned as given.
     */
    public AbstractActivityEntry(long id, OperationId opId, String opName) {
        this.id = id;
        this.opId = opId;
        this.opName = opName;
    }
    
    @Override
    public final long getID() {
        return id;
    }

    /**
     * @return The ID of the operation this entry belongs to
     */
    public final OperationId getOperationId() {
        return opId;
    }

    /**
     * @return The name of the operation this entry belongs to
     */
    public final String getOperationName() {
        return opName;
    }
}
