/*
 * Offers four data location types for the query target page and maps each to exactly one structure
 * type. File-style locations get TEXT and Database gets DATABASE, and .csv and .txt are the file
 * extensions offered.
 */
package com.alrania.integration.client.ui.sfdc.query.wizard;

import com.google.common.collect.ImmutableSet;

import org.alrania.integration.data.location.DataLocationType;

/**
 * QueryTargetConfig: Data Loader behavior.
 */
public final class DataLoaderQueryTargetConfig implements QueryTargetConfig {

    @Override
    public ImmutableSet<DataLocationType> getLocationTypes() {
        return ImmutableSet.of(DataLocationType.LocalFile, DataLocationType.FTP, DataLocationType.FileShare,
                DataLocationType.Database);
    }

    @Override
    public ImmutableSet<QueryTargetType> getStructureTypes(DataLocationType locationType) {
        // Any location type outside the four from getLocationTypes falls to default and throws.
        // Callers must pass only those types; for example, FTP yields {TEXT} and Database yields
        // {DATABASE}.
        switch (locationType) {
        case LocalFile:
        case FTP:
        case FileShare:
            return ImmutableSet.of(QueryTargetType.TEXT);
        case Database:
            return ImmutableSet.of(QueryTargetType.DATABASE);
        default:
            throw new RuntimeException("Unsupported location type: " + locationType);
        }
    }

    @Override
    public ImmutableSet<String> getFileExtensions() {
        return ImmutableSet.of(".csv", ".txt");
    }
}
