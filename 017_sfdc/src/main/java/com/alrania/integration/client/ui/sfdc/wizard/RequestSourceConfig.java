/*
 * Describes which data location types a request source accepts, the structure types allowed for
 * each location, and the accepted file extensions.
 */
package com.alrania.integration.client.ui.sfdc.wizard;

import com.google.common.collect.ImmutableSet;

import org.alrania.integration.data.location.DataLocationType;

public interface RequestSourceConfig {

	ImmutableSet<DataLocationType> getLocationTypes();

	ImmutableSet<RequestSourceType> getStructureTypes(DataLocationType locationType);

	ImmutableSet<String> getFileExtensions();
}
