package org.alrania.integration.data.project;

/**
 * A callback interface that can be used to report back errors that occurred during a revival operation.
 *
 *
 */
public interface EntityRevivorCallback
{
    /**
     * Report back a non fatal warning (e.g. an a non essential property was not revived correctly).  
     */
    void warning(String msg);
    
    /**
     * Report back an error (e.g. an essential property or resource was not revived and the entity cannot be 
     * revived correctly with out it).  
     */
    void error(String msg, Exception e);
}
