/*
 * Accepts entities whose location is file-based, as decided by the location's type. Entities that
 * are not Locatable are always rejected.
 */
package org.alrania.integration.data.functors;

import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.location.DataLocation;

public class FileBasedLocationFilter implements EntityFilter
{
    private final boolean acceptNullLocation;

    public FileBasedLocationFilter()
    {
        this(false);
    }

    /**
     * The flag decides how entities with no location at all are treated.
     */
    public FileBasedLocationFilter(boolean acceptNullLocation)
    {
        this.acceptNullLocation = acceptNullLocation;
    }

    @Override
    public boolean apply(IntegrationEntity param)
    {
        if (param instanceof Locatable)
        {
            DataLocation location = ((Locatable) param).getLocation();
            // A null location gives the configured flag (false by default); otherwise the location
            // type decides.
            return (location == null) ? acceptNullLocation : location.isFileBased();

        }
        return false;
    }

    @Override
    public String toString()
    {
        return "File-based Locatables";
    }
}
