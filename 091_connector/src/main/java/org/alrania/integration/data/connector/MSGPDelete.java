/*
 * Defines the delete-kind MSGP function on top of MSGPFunction, fixing the entity type to
 * MSGPDelete, narrowing getID to MSGPDeleteId and returning the nested
 * MSGPFunction.FunctionType.DELETE, not the MSCRM enum of the same name.
 */
package org.alrania.integration.data.connector;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IdProperty;
import org.alrania.integration.data.entity.NameProperty;
import org.alrania.integration.data.entity.id.MSGPDeleteId;

public final class MSGPDelete extends MSGPFunction {

    @SuppressWarnings("UseOfObsoleteCollectionType")
    @IdProperty
    public static final String MSGP_DELETE_ID = "msgpdelete_id";

    @SuppressWarnings("UseOfObsoleteCollectionType")
    @NameProperty
    public static final String MSGP_DELETE_NAME = "msgpdelete_name";

    public MSGPDelete( final String functionName ) {
        super(null, functionName, EntityType.MSGPDelete);
    }

    public MSGPDelete( final MSGPDeleteId id, final String functionName ) {
        super( id, functionName, EntityType.MSGPDelete );
    }

    @Override
    public MSGPDeleteId getID() {
        // Constructors accept only an MSGPDeleteId or null as the id, which is what this cast
        // relies on.
        return (MSGPDeleteId)super.getID();
    }

    @Override
    public MSGPFunction.FunctionType getFunctionType() {
        return MSGPFunction.FunctionType.DELETE;
    }

    public String[] getPropertyKeys() {
        // Only the id and name keys are specific to this kind; MSGPFunction's helper builds the
        // rest of the list.
        return getPropertyKeys(MSGP_DELETE_ID, MSGP_DELETE_NAME);
    }
}
