package org.alrania.integration.jitterbitconnector;

import java.io.Serializable;

import org.alrania.util.name.Nameable;

/**
 * Identifies an object for a certain operation.
 * 
 */
public interface ConnectorObject extends Nameable, Serializable {
    
    /**
     * Returns the name of the object.
     * 
     * @return name of the object
     */
    String getName();

    /**
     * Returns the description of the object.
     * 
     * @return description of the object
     */
    String getDescription();

}
