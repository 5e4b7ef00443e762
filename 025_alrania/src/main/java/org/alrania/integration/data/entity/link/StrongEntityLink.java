/*
 * Entity link that answers true to isStrong, so by AbstractEntityLink's default handling deleting
 * the main object also deletes the dependant before the link is disposed.
 */
package org.alrania.integration.data.entity.link;

import org.alrania.integration.data.entity.IntegrationEntity;

public class StrongEntityLink extends AbstractEntityLink {
    /**
     * @see AbstractEntityLink#AbstractEntityLink(IntegrationEntity, IntegrationEntity)     
     */
    public StrongEntityLink(final IntegrationEntity main, final IntegrationEntity dependant) {
        super(main, dependant);
    }

    @Override
    public boolean isStrong() {
        return true;
    }
}
