/*
 * Standard RequestSourceConfig listing eight data locations, the structure types allowed for each,
 * and four file extensions.
 */
package com.alrania.integration.client.ui.sfdc.wizard;

import com.google.common.collect.ImmutableSet;

import org.alrania.integration.data.location.DataLocationType;

public final class StandardRequestSourceConfig
    implements RequestSourceConfig
{
    @Override
    public ImmutableSet<DataLocationType> getLocationTypes()
    {
        return ImmutableSet.of(DataLocationType.LocalFile, DataLocationType.FTP, DataLocationType.FileShare,
            DataLocationType.TemporaryStorage, DataLocationType.Database, DataLocationType.HTTP,
            DataLocationType.LDAP, DataLocationType.None);
    }

    @Override
    public ImmutableSet<RequestSourceType> getStructureTypes(DataLocationType location)
    {
        // File-based locations are checked first and allow TEXT, XML or JSON. A location that is
        // neither file-based nor Database, LDAP or None raises a RuntimeException.
        if (location.isFileBased())
        {
            return ImmutableSet.of(RequestSourceType.TEXT, RequestSourceType.XML, RequestSourceType.JSON);
        }

        if (location == DataLocationType.Database)
        {
            return ImmutableSet.of(RequestSourceType.DATABASE);
        }

        if (location == DataLocationType.LDAP)
        {
            return ImmutableSet.of(RequestSourceType.LDAP);
        }

        if (location == DataLocationType.None)
        {
            return ImmutableSet.of(RequestSourceType.NONE);
        }

        throw new RuntimeException("Unsupported location type: " + location);
    }

    @Override
    public ImmutableSet<String> getFileExtensions()
    {
        return ImmutableSet.of(".csv", ".txt", ".xml", ".json");
    }
}
