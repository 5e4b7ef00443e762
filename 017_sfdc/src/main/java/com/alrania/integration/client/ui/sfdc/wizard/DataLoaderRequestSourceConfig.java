/*
 * Request-source settings for a data loader wizard: four location types, CSV or text files for
 * file-based locations, and a database structure for databases.
 */
package com.alrania.integration.client.ui.sfdc.wizard;

import com.google.common.collect.ImmutableSet;

import org.alrania.integration.data.location.DataLocationType;

public final class DataLoaderRequestSourceConfig implements RequestSourceConfig {

	@Override
	public ImmutableSet<DataLocationType> getLocationTypes() {
		return ImmutableSet.of(
				DataLocationType.LocalFile,
				DataLocationType.FTP,
				DataLocationType.FileShare,
				DataLocationType.Database);
	}

	@Override
	public ImmutableSet<RequestSourceType> getStructureTypes(DataLocationType locationType) {
		// File-based types are checked first, so any of them yields TEXT.
		if (locationType.isFileBased()) {
			return ImmutableSet.of(RequestSourceType.TEXT);
		}
		if (locationType == DataLocationType.Database) {
			return ImmutableSet.of(RequestSourceType.DATABASE);
		}
		// Reached for any type that is neither file based nor Database, for example one not
		// returned by getLocationTypes.
		throw new RuntimeException("Unsupported location type: " + locationType);
	}

	@Override
	public ImmutableSet<String> getFileExtensions() {
		return ImmutableSet.of(".csv", ".txt");
	}

}
