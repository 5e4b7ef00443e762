/*
 * Builds Source entities keyed by source_id and source_name, attaches a data location built from
 * the same metadata, and then prunes the entity's key-value pairs so only salesforce_wizard_object
 * remains.
 */
package com.alrania.integration.data.download.entity;

import com.google.common.collect.Sets;
import com.alrania.integration.data.download.InvalidDownloadedDataException;
import com.alrania.integration.data.download.location.DataLocationFactory;

import java.util.Set;

import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Source;

/**
 * Factory class for building Source objects. This class ensures that Source
 * location and properties include the attributes that Alrania always requires
 * for a Source.
 */
public class SourceFactory extends CustomEntityFactory<Source> {

	public SourceFactory() {
		super(EntityType.Source, Source.class);
	}

	@Override
	protected String getIdKey() {
		return "source_id";
	}

	@Override
	protected String getNameKey() {
		return "source_name";
	}

	@Override
	protected void customizeItem(Source source, StringKeyValuePairs itemMeta)
			throws InvalidDownloadedDataException {

		super.customizeItem(source, itemMeta);
		// The location factory is chosen from the already constructed source, whose properties
		// were copied before this hook runs.
		source.setLocation(DataLocationFactory.getFactory(source)
				.createLocation(itemMeta));

		if (itemMeta.containsKey("salesforce_wizard_object")) {
			source.setProperty("salesforce_wizard_object",
					itemMeta.get("salesforce_wizard_object"));
		}
	}

	@Override
	protected Set<String> getRequiredPropertyKeys() {
		// A new set is returned on each call because the key remover takes wildcard entries out of
		// the set it is given.
		return Sets.newHashSet(new String[] { "salesforce_wizard_object" });
	}

}
