/*
 * Describes which data location types the query target page offers, which structure types each
 * location type allows, and which file extensions apply.
 */
package com.alrania.integration.client.ui.sfdc.query.wizard;

import com.google.common.collect.ImmutableSet;

import org.alrania.integration.data.location.DataLocationType;

/**
 * QueryTargetConfig: Behavior of the query target page.
 */
public interface QueryTargetConfig {
    ImmutableSet<DataLocationType> getLocationTypes();

    ImmutableSet<QueryTargetType> getStructureTypes(DataLocationType locationType);

    ImmutableSet<String> getFileExtensions();
}
