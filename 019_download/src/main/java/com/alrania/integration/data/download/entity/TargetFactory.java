/*
 * Builds Target entities keyed by target_id and target_name, attaches a data location built from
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
import org.alrania.integration.data.entity.Target;

/**
 * Factory class for building Target objects. This class ensures that Target
 * location and properties include the attributes that Alrania always requires
 * for a Target.
 */
public class TargetFactory extends CustomEntityFactory<Target> {

	public TargetFactory() {
		super(EntityType.Target, Target.class);
	}

	@Override
	protected String getIdKey() {
		return "target_id";
	}

	@Override
	protected String getNameKey() {
		return "target_name";
	}

	@Override
	protected void customizeItem(Target target, StringKeyValuePairs itemMeta)
			throws InvalidDownloadedDataException {

		super.customizeItem(target, itemMeta);
		// The location factory is chosen from the already constructed target, whose properties
		// were copied before this hook runs.
		target.setLocation(DataLocationFactory.getFactory(target)
				.createLocation(itemMeta));

		if (itemMeta.containsKey("salesforce_wizard_object")) {
			target.setProperty("salesforce_wizard_object",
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
