/*
 * Lets code read and replace a wizard's whole related-object list through one getter and setter
 * pair.
 */
package org.alrania.integration.salesforce.wsdl;

import java.util.List;

/**
 * Holds the related objects (reference fields matched through an external ID) of a wizard.
 */
public interface RelatedObjectsOwner {

    List<RelatedObject> getRelatedObjects();

    void setRelatedObjects(List<RelatedObject> relatedObjects);
}
