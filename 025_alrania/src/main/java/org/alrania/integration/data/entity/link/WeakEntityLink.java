/*
 * Entity link that answers false to isStrong, so by AbstractEntityLink's default handling deleting
 * the main object only disposes the link and leaves the dependant in place.
 */
package org.alrania.integration.data.entity.link;

import org.alrania.integration.data.entity.IntegrationEntity;

public class WeakEntityLink extends AbstractEntityLink {
    /**
     * @see AbstractEntityLink#AbstractEntityLink(IntegrationEntity, IntegrationEntity)     
     */
    public WeakEntityLink(final IntegrationEntity main, final IntegrationEntity dependant) {
        super(main, dependant);
    }

    @Override
    public boolean isStrong() {
        return false;
    }
}
