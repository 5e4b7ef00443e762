package org.alrania.integration.data.entity.link;

import com.google.common.base.Function;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.system.Disposable;

/**
 * Ties a dependant entity to the main entity it relies on. isStrong() decides whether deleting the
 * main also deletes the dependant.
 */
public interface EntityLink extends Disposable {
    /**
     * Returns the dependant object of this link.
     * <p>
     * The dependant object is the object that is dependant on the main object.
     * 
     * @return the dependant object
     */
    IntegrationEntity getDependantObject();

    /**
     * Returns the main object of this link.
     * <p>
     * The main object is the object on which the dependant object depends.
     * 
     * @return the main object
     */
    IntegrationEntity getMainObject();

    /**
     * True when deleting the main object must also delete the dependant; AbstractEntityLink acts
     * on this in mainObjectDeleted().
     */
    boolean isStrong();

    void dispose();

    /**
     * Returns the object that is part of this link, but isn't the one specified as an argument.
     * 
     * @param obj the object that is part of the link
     * @return the other object
     * @throws IllegalArgumentException if <code>obj</code> isn't part of this link
     */
    IntegrationEntity getOtherObject(IntegrationEntity obj) throws IllegalArgumentException;

    /**
     * Maps a link to its dependant object, for use when transforming collections of links.
     */
    Function<EntityLink, IntegrationEntity> TO_DEPENDANT = new Function<EntityLink, IntegrationEntity>(){
        public IntegrationEntity apply(final EntityLink link) {
            return link.getDependantObject();
        }
    };
}
