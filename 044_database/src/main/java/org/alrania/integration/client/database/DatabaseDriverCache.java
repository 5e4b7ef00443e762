package org.alrania.integration.client.database;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Set;

import org.alrania.application.cache.DataCacheException;
import org.alrania.collections.Categorizer;
import org.alrania.integration.client.server.cache.AbstractSingleFileServerCache;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.database.driver.DriverDescriptor;
import org.alrania.integration.database.driver.DriverType;
import org.alrania.util.persist.Persistor;
import org.alrania.util.persist.XmlPersistor;
import org.xml.sax.SAXException;

/**
 * A cache of database drivers registered on the integration server.
 *
 * @see DatabaseDriverServerCache
 */
public final class DatabaseDriverCache extends AbstractSingleFileServerCache {

    /**
     * Also returned by getFileName, so this string is the cache file's name on disk; changing it
     * means existing driver files are no longer found.
     */
    public static final String CACHE_ID = "org.alrania.integration.data.location.driver.DriverDescriptorServerCache";

    /**
     * Starts empty and is always replaced whole, never mutated, so a collection returned by
     * getDrivers does not change under the caller.
     */
    private ImmutableCollection<DriverDescriptor> driverDescriptors = ImmutableSet.of();
    private final DatabaseDriverCacheListeners cacheListeners = new DatabaseDriverCacheListeners();
    /**
     * Set only after a successful read or update; while no file exists it stays false, so each
     * getDrivers call checks the disk again.
     */
    private boolean hasBeenLoaded;
    private final Object lock = new Object();

    /**
     * Nothing is read here; the drivers are read lazily on the first getDrivers call.
     */
    public DatabaseDriverCache(ServerGuid serverGuid, File rootFolder) {
        super(CACHE_ID, serverGuid, rootFolder);
    }

    /**
     * Returns the list of database drivers stored in this cache.
     *
     * @return the drivers found in this cache
     * @throws DataCacheException if this cache has not yet been loaded and the attempt to load it
     *                            fails
     */
    public ImmutableCollection<DriverDescriptor> getDrivers() throws DataCacheException {
        synchronized (lock) {
            // Lazily load drivers on the first request
            if (!hasBeenLoaded) {
                load();
            }
            return driverDescriptors;
        }
    }

    /**
     * Loads the drivers saved in the driver database on disk.
     *
     * @throws DataCacheException if the driver file could not be read
     */
    void load() throws DataCacheException {
        synchronized (lock) {
            File solutionsFile = createFile();
            // A missing file is not an error: the driver set stays as it is and hasBeenLoaded
            // stays false.
            if (!solutionsFile.exists()) {
                return;
            }
            try {
                // A file that cannot be parsed is deleted and yields an empty set, which still
                // marks the cache as loaded.
                setDrivers(readFromFile(solutionsFile));
                hasBeenLoaded = true;
            } catch (IOException e) {
                // Wrap with our own exception
                throw new DataCacheException(DatabaseMessages
                        .getString("DatabaseDriverCache.LoadingError"), e);
            }
        }
    }

    /**
     * Replaces the contents of the cache with the given set of driver descriptors.
     *
     * @param drivers   the new set of drivers
     * @throws DataCacheException if the drivers were unable to be stored to the cache
     */
    public void update(Collection<? extends DriverDescriptor> drivers) throws DataCacheException {
        synchronized (lock) {
            // The merge in setDrivers runs before store, so the file holds the merged set, not
            // just the argument.
            setDrivers(drivers);
            store();
            // Not reached if store throws, although the in-memory set has already been replaced.
            hasBeenLoaded = true;
        }
        // Fired outside the lock so listeners never run while holding it. Listeners get the
        // argument as passed, not the merged set.
        fireCacheUpdated(drivers);
    }

    private void store() throws DataCacheException {
        try {
            File storeFile = createFile();
            XmlPersistor driverPersistor = XmlPersistor.newRoot("Drivers");
            // Each descriptor becomes a "Driver" child under a "Drivers" root, the layout
            // readFromFile expects.
            for (DriverDescriptor driverDescriptor : driverDescriptors) {
                DriverDescriptorPersistor.persist(driverDescriptor, driverPersistor
                        .createChild("Driver"));
            }

            driverPersistor.store(storeFile);

        } catch (Exception e) {
            throw new DataCacheException(DatabaseMessages
                    .getString("DatabaseDriverCache.StoringError"), e);
        }
    }

    @Override
    protected String getFileName() {
        return CACHE_ID;
    }

    public void addCacheListener(DatabaseDriverCacheListener cacheListener) {
        cacheListeners.add(cacheListener);
    }

    public void removeCacheListener(DatabaseDriverCacheListener cacheListener) {
        cacheListeners.remove(cacheListener);
    }

    private void fireCacheUpdated(Collection<? extends DriverDescriptor> drivers) {
        cacheListeners.call().cacheWasUpdated(drivers);
    }

    private void setDrivers(Collection<? extends DriverDescriptor> newSet) {
        // If there are no drivers yet, just set the driver descriptors to the new set
        if (!driverDescriptors.isEmpty()) {
            replaceDrivers(newSet);
        } else {
            // A null set is treated as empty, but only on this branch.
            driverDescriptors = (newSet == null ? ImmutableSet.<DriverDescriptor> of() : ImmutableSet
                    .copyOf(newSet));
        }
    }

    /**
     * Replaces all drivers of the existing driver set with drivers of each similar type in the new
     * set of drivers; conversely, any driver in the new set that is not in the existing set is
     * added.
     * <p>
     * For example, consider the following existing and new driver sets:
     * 
     * <pre>
     * Existing = {ODBC:A, ODBC:B, Jdbc:C}
     * New = {Jdbc:D, Jdbc:E}
     * </pre>
     * 
     * where the higher level names refer to the driver type (i.e. JDBC or ODBC) and the lower case
     * letters refer to the driver actually found. Then calling #replaceDrivers(Collection) would
     * result in driver set of
     * 
     * <pre>
     * {ODBC:A, ODBC:B, JDBC:D, JDBC:E}
     * </pre>
     * 
     * @param newSet    the new set of drivers
     */
    private void replaceDrivers(Collection<? extends DriverDescriptor> newSet) {

        // Sort the current driver set and the new set of drivers
        Categorizer<DriverType, DriverDescriptor> categorizer = Categorizer
                .forFunction(new DriverDivider());

        Multimap<DriverType, DriverDescriptor> existingDrivers = categorizer
                .categorize(driverDescriptors);
        Multimap<DriverType, DriverDescriptor> newDrivers = categorizer
                .categorize(newSet);

        // Go through each driver type. Any times there are new drivers that supercede the existing
        // set, remove the entire driver set and add the new driver set to the list of new drivers
        ImmutableSet.Builder<DriverDescriptor> builder = ImmutableSet.builder();
        // Only types absent from the new set keep their old drivers; the new set is then added in
        // full, and the ImmutableSet drops equal duplicates.
        for (DriverType type : existingDrivers.keySet()) {
            if (!newDrivers.containsKey(type)) {
                builder.addAll(existingDrivers.get(type));
            }
        }

        builder.addAll(newSet);
        driverDescriptors = builder.build();
    }

    /**
     * Reads the driver definitions from the specified file and returns a set of them. If the
     * document cannot be parsed, the file is deleted and an empty set is returned.
     * 
     * @param file the file whose contents define the saved drivers
     * @return a collection of drivers specified in the driver database file
     * @throws IOException if an I/O error occurs reading from the file
     */
    private Set<DriverDescriptor> readFromFile(File file) throws IOException {
        Set<DriverDescriptor> descriptors = Sets.newHashSet();

        try {
            XmlPersistor driversPersistor = XmlPersistor.load(file);
            Iterable<Persistor> children = driversPersistor.getChildren("Driver");
            for (Persistor driver : children) {
                DriverDescriptor descriptor = DriverDescriptorPersistor.restore(driver);
                descriptors.add(descriptor);
            }
        } catch (SAXException e) {
            // An unparsable file yields an empty set instead of an error. Other IOExceptions still
            // reach the caller.
            oldFormatFile(file, e);
        }

        return descriptors;
    }

    /**
     * Deletes the driver database file if it could not be parsed.
     *
     * @param file the driver database file
     * @param e    the parse error
     */
    private void oldFormatFile(File file, Exception e) {
        e.printStackTrace();

        // A failed delete is only printed, so the same file fails to parse again on the next load.
        if (!file.delete()) {
            // Fail silently since this isn't a critical exception
            // (It may be that that the user is just unable to delete the file properly)
            System.err.println("Tried unsuccessfully to delete the file " + file.getAbsolutePath());
        }
    }

    /**
     * Groups drivers by their driver type.
     */
    private static final class DriverDivider implements Function<DriverDescriptor, DriverType> {

        @Override
        public DriverType apply(DriverDescriptor driverDescriptor) {
            return driverDescriptor.getType();
        }
    }

}
