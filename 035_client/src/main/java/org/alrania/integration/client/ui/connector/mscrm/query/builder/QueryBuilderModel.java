/*
 * Declares what a query builder model offers: the object queried, a title and a path of objects,
 * four sub-models for attributes, ordering, filters and linked entities, FetchXML output, and
 * registration of listeners for any change.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import com.google.common.collect.ImmutableList;

import java.beans.PropertyChangeListener;

import org.alrania.integration.mscrm.metadata.MSCrmObject;

public interface QueryBuilderModel {
    MSCrmObject getObject();
    String getTitle();
    ImmutableList<MSCrmObject> getPath();

    AttributeSelectionModel getAttributeSelectionModel();
    AttributeOrderModel getAttributeOrderModel();
    FilterDefinitionModel getFilterDefinitionModel();
    LinkEntitiesModel getLinkEntitiesModel();

    /**
     * @return the FetchXML for this model.
     */
    String buildXml();
    
    void listenToAllChanges(PropertyChangeListener listener);
    void stopListeningToAllChanges(PropertyChangeListener listener);
}
