/*
 * Saves a location as its type name plus a child node holding its data. It restores one by
 * creating an empty location of that type and letting it read the child.
 */
package org.alrania.integration.data.location;

import org.alrania.util.persist.Persistor;

public final class DataLocationPersistor
{
    private static final String TYPE = "type";
    private static final String DATA = "Data";

    public static void save(DataLocation location, Persistor p)
    {
        // The enum constant name is stored, not the numeric id, so renaming a constant breaks
        // restoring existing saves.
        p.putString(TYPE, location.getDataLocationType().name());
        location.writeTo(p.createChild(DATA));
    }

    public static DataLocation restore(Persistor p)
    {
        if (p == null) {
            // A null persistor is rejected before the try block, so it stays a
            // NullPointerException.
            throw new NullPointerException("p");
        }
        try {
            String typeString = p.getString(TYPE);
            DataLocationType type = DataLocationType.valueOf(typeString);

            DataLocation location = type.createLocation();
            location.restoreFrom(p.getFirstChild(DATA));

            return location;

        } catch (RuntimeException e) {
            // Any runtime failure becomes IllegalArgumentException: a missing or unknown type
            // name, the None type's UnsupportedOperationException, or a data restore error.
            throw new IllegalArgumentException("Invalid persistor");
        }
    }

    private DataLocationPersistor()
    {
    }
}
