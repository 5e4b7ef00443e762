/*
 * Defines the create-kind MSGP function on top of MSGPFunction, fixing the entity type to
 * MSGPCreate, narrowing getID to MSGPCreateId and returning the nested
 * MSGPFunction.FunctionType.CREATE, not the MSCRM enum of the same name.
 */
package org.alrania.integration.data.connector;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IdProperty;
import org.alrania.integration.data.entity.NameProperty;
import org.alrania.integration.data.entity.id.MSGPCreateId;

public final class MSGPCreate extends MSGPFunction {

    @SuppressWarnings("UseOfObsoleteCollectionType")
    @IdProperty
    public static final String MSGP_CREATE_ID = "msgpcreate_id";

    @SuppressWarnings("UseOfObsoleteCollectionType")
    @NameProperty
    public static final String MSGP_CREATE_NAME = "msgpcreate_name";

    public MSGPCreate( final String functionName ) {
        super(null, functionName, EntityType.MSGPCreate);
    }

    public MSGPCreate( final MSGPCreateId id, final String functionName ) {
        super( id, functionName, EntityType.MSGPCreate );
    }

    @Override
    public MSGPCreateId getID() {
        // Constructors accept only an MSGPCreateId or null as the id, which is what this cast
        // relies on.
        return (MSGPCreateId)super.getID();
    }

    @Override
    public MSGPFunction.FunctionType getFunctionType() {
        return MSGPFunction.FunctionType.CREATE;
    }

    public String[] getPropertyKeys() {
        // Only the id and name keys are specific to this kind; MSGPFunction's helper builds the
        // rest of the list.
        return getPropertyKeys(MSGP_CREATE_ID, MSGP_CREATE_NAME);
    }
}
