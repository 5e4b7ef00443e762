/*
 * Posts an entity's path as a timed information message on behalf of a fixed sender.
 */
package org.alrania.integration.client.ui.entity;

import org.alrania.integration.data.entity.EntityPath;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.event.ApplicationMessageEvent;

public class EntityPathPublisher {

    private final Object sender;

    private long lifetime;
    private boolean includeProject;

    public EntityPathPublisher(Object sender) {
        this.sender = sender;

        // Messages last 2000 ms unless setLifeTimeInMillis changes this.
        lifetime = 2000;
    }

    public void setLifeTimeInMillis(long millis) {
        lifetime = millis;
    }

    public void setIncludeProject(boolean include) {
        includeProject = include;
    }

    public void publish(IntegrationEntity entity) {
        // A null entity posts a single space, with no lifetime, in place of a path.
        if (entity == null) {
            ApplicationMessageEvent.postInformationMessage(sender, " ");
            return;
        }

        // The project is left out of the path unless setIncludeProject(true) was called.
        EntityPath path = new EntityPath(entity, includeProject);

        ApplicationMessageEvent.postInformationMessage(sender,
                path.toString(),
                new ApplicationMessageEvent.LifeTime(lifetime));
    }
}
