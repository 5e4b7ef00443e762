package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.IntegrationId;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

/**
 * <p>Id of a transformation in the repository.
 * <p>In some contexts a transformation may not be defined, which may be expressed with the pre-defined
 * {@link #UNDEFINED_ID constant}.
 * <p>A <i>pass-through</i> transformation is identified by the predefined
 * {@link #PASS_THROUGH_ID pass-through uuid}.
 */
public final class TransformationId extends IntegrationEntityId {

    /**
     * Defines <i>no transformation</i>.
     */
    public static final TransformationId UNDEFINED_ID =
            new TransformationId("c8d3afbe-0f59-4578-b343-5ef31ff520c6");
    /**
     * Identifies the pre-defined <i>pass-through</i> transformation.
     */
    public static final TransformationId PASS_THROUGH_ID =
            new TransformationId("a0f5b95d-b1ee-446a-a136-6b71dfa78574");

    /**
     * Identifies the pre-defined Salesforce query request transformation.
     */
    public static final TransformationId SALESFORCE_QUERY_REQUEST_ID =
            new TransformationId("e4dce626-e022-4aec-916f-099c7ad537ba");

    /**
     * Identifies the pre-defined Salesforce status response transformation.
     */
    public static final TransformationId SALESFORCE_STATUS_RESPONSE_ID =
            new TransformationId("735d2200-fbcd-4502-8cb6-981ecc50cb0f");

    /**
     * Matches only the fixed pass-through uuid, so UNDEFINED_ID and the Salesforce ids all give
     * false. It accepts any IntegrationId, so the result depends on IntegrationId equality.
     */
    public static boolean isPassThrough(IntegrationId transformationId) {
        return PASS_THROUGH_ID.equals(transformationId);
    }

    public TransformationId() { }

    public TransformationId(String uuid) {
        super(uuid);
    }

    /**
     * The predefined constants also report Transformation, so compare against them, not the type,
     * to tell them apart.
     */
    @Override
    public EntityType getEntityType() {
        return EntityType.Transformation;
    }
}
