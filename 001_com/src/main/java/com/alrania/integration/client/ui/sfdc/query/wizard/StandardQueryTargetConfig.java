/*
 * Describes which locations, target structure types and file extensions the standard query targets
 * offer. getLocationTypes lists the locations, and getStructureTypes maps each location to the
 * formats it can hold. File-based locations get text, XML and JSON; Database and LDAP each get
 * their one matching type.
 */
package com.alrania.integration.client.ui.sfdc.query.wizard;

import com.google.common.collect.ImmutableSet;

import org.alrania.integration.data.location.DataLocationType;

/**
 * Provides the configuration for "standard" query targets, such as the Database,
 * File Share, FTP, Local File, and Temporary Storage locations.
 * 
 */
public final class StandardQueryTargetConfig implements QueryTargetConfig {
	@Override
	public ImmutableSet<DataLocationType> getLocationTypes() {
		return ImmutableSet.of(
				DataLocationType.LocalFile,
				DataLocationType.FTP,
				DataLocationType.FileShare,
				DataLocationType.TemporaryStorage,
				DataLocationType.Database,
				DataLocationType.HTTP,
				DataLocationType.LDAP);
	}

	@Override
	public ImmutableSet<QueryTargetType> getStructureTypes(DataLocationType type) {
		// The file-based test comes first, so any location that reports itself file-based gets the
		// three file formats before the Database and LDAP checks are reached.
		if (type.isFileBased()) {
			return ImmutableSet.of(
					QueryTargetType.TEXT,
					QueryTargetType.XML,
					QueryTargetType.JSON);
		} else if (type == DataLocationType.Database) {
			return ImmutableSet.of(QueryTargetType.DATABASE);
		} else if (type == DataLocationType.LDAP) {
			return ImmutableSet.of(QueryTargetType.LDAP);
		} else {
			// Any other location type throws an unchecked exception, and a null type fails earlier
			// on isFileBased.
			throw new RuntimeException("Unsupported location type: " + type);
		}
	}

	@Override
	public ImmutableSet<String> getFileExtensions() {
		// Extensions are given with their leading dot.
		return ImmutableSet.of(
				".csv",
				".txt",
				".xml",
				".json");
	}
}
