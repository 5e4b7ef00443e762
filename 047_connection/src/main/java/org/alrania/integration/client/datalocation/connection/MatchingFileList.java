/*
 * Holds the file names reported by a connection test and offers them as location-specific
 * connection details. It keeps them in a case-insensitively sorted immutable list, and its save
 * method writes each name to a Persistor.
 */
package org.alrania.integration.client.datalocation.connection;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;

import java.util.List;

import org.alrania.integration.data.test.LocationSpecificConnectionDetails;
import org.alrania.util.persist.Persistor;

public final class MatchingFileList implements LocationSpecificConnectionDetails
{
    private final ImmutableList<String> fileNames;

    public MatchingFileList(List<String> fileNames)
    {
        // Sorting ignores case, so ["b.txt", "A.txt"] becomes ["A.txt", "b.txt"]; later changes to
        // the caller's list do not show here.
        this.fileNames = Ordering.from(String.CASE_INSENSITIVE_ORDER).immutableSortedCopy(fileNames);
    }

    public int size()
    {
        return fileNames.size();
    }

    public Iterable<String> getFileNames()
    {
        return fileNames;
    }

    @Override
    public String getId()
    {
        return getClass().getName();
    }

    @Override
    public void save(Persistor persistor)
    {
        for (String fileName : fileNames)
        {
            persistor.putString("file", fileName);
        }
    }
}
