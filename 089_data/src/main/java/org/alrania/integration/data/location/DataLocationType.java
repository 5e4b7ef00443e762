/*
 * Lists the kinds of data location, each with a stable numeric id and the class to create for it.
 * It checks at class load that ids are unique and avoid reserved values. It maps ids to types and
 * creates empty locations reflectively. It also marks which kinds are file-based.
 */
package org.alrania.integration.data.location;

import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.EnumSet;
import java.util.Set;

public enum DataLocationType
{
    FTP(1, FtpLocation.class),
    Database(2, DatabaseLocation.class),
    FileShare(3, FileShareLocation.class),
    // Note: IDs 4-8 are reserved.
    HTTP(9, HttpLocation.class),
    // Note: IDs 10-13 are also reserved
    LDAP(14, LdapLocation.class),
    TemporaryStorage(15, TemporaryStorageLocation.class),
    LocalFile(16, LocalFileLocation.class),
    /**
     * None has no location class and a negative id, so it cannot be created.
     */
    None(-99, null);

    /**
     * Ids that no type may use, including 0.
     */
    private static final ImmutableSet<Integer> RESERVED_IDS =
            ImmutableSet.of(0, 4, 5, 6, 7, 8, 10, 11, 12, 13);

    /**
     * Seeding the set with reserved ids makes a reserved id fail the same way as a duplicate. For
     * example, giving a new type id 4 throws AssertionError and the enum fails to load.
     */
    private static void sanityCheck()
    {
        Set<Integer> encounteredIds = Sets.newHashSet(RESERVED_IDS);
        for (DataLocationType type : values())
        {
            if (encounteredIds.contains(type.getId()))
            {
                throw new AssertionError("Duplicate DataLocationType ID: " + type.getId());
            }
            encounteredIds.add(type.getId());
        }
    }

    /**
     * Runs after all constants exist, so values() is complete.
     */
    static
    {
        sanityCheck();
    }

    /**
     * Linear search over all types. For example, fromId(9) returns HTTP and fromId(4) throws
     * IllegalArgumentException.
     */
    public static DataLocationType fromId(int id)
    {
        for (DataLocationType type : values())
        {
            if (type.getId() == id)
            {
                return type;
            }
        }
        throw new IllegalArgumentException("Invalid DataLocationType ID: " + id);
    }

    private final int id;
    private final Class<? extends DataLocation> classObject;

    private DataLocationType(int id, Class<? extends DataLocation> classObject)
    {
        this.id = id;
        this.classObject = classObject;
    }

    public int getId()
    {
        return this.id;
    }

    @Override
    public String toString()
    {
        // Display names for four types; others show the constant name, for example "HTTP" or
        // "Database".
        switch (this)
        {
            case FTP: return "FTP Site";
            case LocalFile: return "Local File";
            case FileShare: return "File Share";
            case TemporaryStorage: return "Temporary Storage";
            default: return super.toString();
        }
    }

    public DataLocation createLocation()
    {
        if (this == None)
        {
            throw new UnsupportedOperationException("DataLocationType.None does not have a corresponding DataLocation");
        }
        try
        {
            // Needs an accessible no-argument constructor. Checked reflection exceptions are
            // rethrown unchecked by Throwables.propagate.
            return getLocationClass().newInstance();
        }
        catch (Exception e)
        {
            throw Throwables.propagate(e);
        }
    }

    public Class<? extends DataLocation> getLocationClass()
    {
        return this.classObject;
    }

    /**
     * Five types are file-based; Database, LDAP and None are not.
     */
    public boolean isFileBased()
    {
        switch (this)
        {
            case FTP:
            case LocalFile:
            case FileShare:
            case TemporaryStorage:
            case HTTP:
                return true;
            default:
                return false;
        }
    }

    /**
     * Builds a new mutable set on each call, so callers may change it freely.
     */
    public static EnumSet<DataLocationType> getFileBasedTypes()
    {
        EnumSet<DataLocationType> result = EnumSet.noneOf(DataLocationType.class);
        for (DataLocationType type : values())
        {
            if (type.isFileBased())
            {
                result.add(type);
            }
        }
        return result;
    }

}
