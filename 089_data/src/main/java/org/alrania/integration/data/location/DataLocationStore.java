package org.alrania.integration.data.location;

/** Provides access to data locations */
public interface DataLocationStore<T extends DataLocation>
{
    /**
     * The store's locations, typed to the store's location class.
     */
    T[] locations();
    /** Refreshes the data locations. */
    void refresh();
}
