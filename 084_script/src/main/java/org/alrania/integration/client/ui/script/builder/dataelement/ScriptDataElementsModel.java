/*
 * Holds the script's data elements as one DataElementMap property named "allDataElements", which
 * may not be set to null. Each of the five update methods builds a new map from the current one,
 * applies one change to it (stop test, server results, added or replaced scanned elements, reset)
 * and sets it as the new property value. All of this happens under one lock, so two updates cannot
 * both start from the same old map and lose one change. Readers get the visible elements, or look
 * one up by id or name within a scope.
 */
package org.alrania.integration.client.ui.script.builder.dataelement;

import java.util.Collection;

import org.alrania.integration.debug.client.de.DataElement;
import org.alrania.integration.debug.client.de.DataElementMap;
import org.alrania.integration.debug.client.de.DataElementScope;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.Property;

public final class ScriptDataElementsModel extends AbstractPropertyBasedModel
{
    public static final String DATA_ELEMENTS = "allDataElements";

    private final Property<DataElementMap> dataElements;
    /**
     * Guards the read, build and set sequence of every update method and the read in
     * getDataElements.
     */
    private final Object lock;

    public ScriptDataElementsModel()
    {
        dataElements = newProperty(DATA_ELEMENTS, new DataElementMap());
        dataElements.setAllowsNull(false);

        lock = new Object();
    }

    public Collection<DataElement> getDataElements()
    {
        synchronized (lock)
        {
            return dataElements.get().getVisibleDataElements();
        }
    }

    public void stopTest()
    {
        synchronized (lock)
        {
            // The update goes into a newly built map, which then replaces the property value
            // instead of the held map being changed in place.
            DataElementMap updatedDataElements = new DataElementMap(dataElements.get());
            updatedDataElements.stopTest();
            dataElements.set(updatedDataElements);
        }
    }

    public void setDataElementsReturnedFromServer(Collection<DataElement> returnedDataElements)
    {
        synchronized (lock)
        {
            DataElementMap allDataElements = new DataElementMap(dataElements.get());
            allDataElements.processDataElementsReturnedFromServer(returnedDataElements);
            dataElements.set(allDataElements);
        }
    }

    /**
     * Adds scanned elements to the existing ones and passes setCanRemove on to the map, while
     * setDataElementsScannedFromScript replaces them instead.
     */
    public void addDataElementsScannedFromScript(Iterable<DataElement> scannedDataElements, boolean setCanRemove)
    {
        synchronized (lock)
        {
            DataElementMap allDataElements = new DataElementMap(dataElements.get());
            allDataElements.addScannedDataElements(scannedDataElements, setCanRemove);
            dataElements.set(allDataElements);
        }
    }

    public void setDataElementsScannedFromScript(Iterable<DataElement> scannedDataElements)
    {
        synchronized (lock)
        {
            DataElementMap allDataElements = new DataElementMap(dataElements.get());
            allDataElements.replaceScannedDataElements(scannedDataElements);
            dataElements.set(allDataElements);
        }
    }

    public void resetDataElements()
    {
        synchronized (lock)
        {
            DataElementMap allDataElements = new DataElementMap(dataElements.get());
            allDataElements.reset();
            dataElements.set(allDataElements);
        }
    }

    public DataElement lookup(String idOrName, DataElementScope scope)
    {
        return dataElements.get().lookup(idOrName, scope);
    }
}
