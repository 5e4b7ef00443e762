/*
 * Answers object lookups from a fixed map built once from the given objects.
 */
package org.alrania.integration.mscrm.metadata;

import com.google.common.collect.ImmutableMap;

import org.alrania.util.name.Nameables;

public final class MSCrmObjectListLookup implements MSCrmObjectLookup {

	private final ImmutableMap<String, MSCrmObject> objects;

	public MSCrmObjectListLookup(Iterable<MSCrmObject> objects) {
		this.objects = Nameables.toImmutableMap(objects);
	}

	@Override
	public MSCrmObject describeObject(String name) throws MSCrmMetaDataException {
		// Keys must match exactly. A miss throws MSCrmMetaDataException instead of returning null.
		MSCrmObject object = objects.get(name);
		if (object == null) {
			throw new MSCrmMetaDataException("Unknown object: " + name);
		}
		return object;
	}
}
