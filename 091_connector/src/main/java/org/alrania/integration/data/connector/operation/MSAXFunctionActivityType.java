/*
 * Defines the MSAX function pipeline activity type as one shared instance, TYPE, and builds
 * MSAXFunctionActivity objects for it, either empty or rebuilt from a stored id and name.
 * MSAXOperationType passes TYPE to its superclass, which ties that operation type to this activity
 * type. Only MSAXFunction content is accepted. Entity ids are built as MSAXFunctionId from the
 * name alone.
 */
package org.alrania.integration.data.connector.operation;

import com.google.common.base.Optional;

import org.alrania.integration.data.connector.MSAXFunction;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.id.MSAXFunctionId;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityType;
import org.alrania.util.id.KongaGuid;

/**
 * Pipeline activity type for Microsoft Dynamics AX external functions.
 * 
 * @see MSAXFunction
 * 
 */
public final class MSAXFunctionActivityType extends PipelineActivityType {

    /**
     * The constructor is private, so TYPE is the only instance and callers can compare against it
     * by identity.
     */
    public static final MSAXFunctionActivityType TYPE = new MSAXFunctionActivityType();

    private MSAXFunctionActivityType() {
        // The numeric code 15 is the same one MSAXOperationType gives its own superclass.
        super(
                15,
                "MSAX_FUNCTION",
                "MSAX Function",
                "MSAX Functions");
    }

    /**
     * Creates an activity of this type that wraps a MSAX function.
     * 
     * @return the newly created activity
     */
    @Override
    public PipelineActivity createEmptyActivity() {
        return new MSAXFunctionActivity(getDisplayName());
    }

    @Override
    public PipelineActivity restoreEmptyActivity(KongaGuid id, String name) {
        // Passes the stored id and name to the id-taking constructor and attaches no function
        // content.
        return new MSAXFunctionActivity(id, name);
    }

    @Override
    public IntegrationEntityId createEntityId(String name,
            Optional<Integer> subtypeId) {

        // subtypeId is ignored, so an absent value is fine here, unlike the CRM, GP and NetSuite
        // types that call get() on it.
        return new MSAXFunctionId(name);
    }

    @Override
    public boolean accepts(Object content) {
        // instanceof is false for null, so null content is rejected.
        return content instanceof MSAXFunction;
    }
}
