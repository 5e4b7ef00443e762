package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

/**
 * Id of a web service call in the repository.
 */
public class WebServiceCallId extends IntegrationEntityId {

    /**
     * A web service call that is undefined.
     */
    public static final WebServiceCallId UNDEFINED_ID =
            new WebServiceCallId("2e9f6a0b-14cd-4494-b40b-1eca51eca43b");

    public WebServiceCallId() { }

    public WebServiceCallId(String uuid) {
        super(uuid);
    }

    /**
     * Every instance returns this, including UNDEFINED_ID, so the type alone cannot show whether a
     * call is defined.
     */
    @Override
    public EntityType getEntityType() {
        return EntityType.WebServiceCall;
    }
}
