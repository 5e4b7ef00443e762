/*
 * Turns each entity id referenced in a Transformation's scripts into a weak link from the
 * referenced entity to the transformation. getLinks parses the scripts again on every call and
 * keeps no state besides the two constructor arguments; ids the lookup cannot resolve are logged
 * with EntityType.None and skipped.
 */
package org.alrania.integration.data.entity.transformation;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.entity.link.LinkUtils;
import org.alrania.integration.data.entity.link.WeakEntityLink;
import org.alrania.integration.data.script.GrammarUtils;

/**
 * Collects and returns the links in the script(s) of a Transformation.
 * 
 */
class TransformationLinksFromScriptFactory {
	
	private final Transformation transformation;
	private final IntegrationEntityLookup dataLookup;
	
	public TransformationLinksFromScriptFactory(final Transformation transformation, 
			final IntegrationEntityLookup dataLookup) {
		this.transformation = transformation;
		this.dataLookup = dataLookup;
	}

	public Collection<EntityLink> getLinks() {
		final Set<IntegrationEntityId> ids = GrammarUtils.getAllIdsFromTransformation(transformation);
		
		// A set, so equal links are kept once in the result.
		final Set<EntityLink> links = Sets.newHashSet();
		for (final IntegrationEntityId id : ids) {
			final IntegrationEntity destinationEntity = dataLookup.getEntity(id);
			if (destinationEntity != null)
				links.add(new WeakEntityLink(destinationEntity, transformation));
			else
				LinkUtils.logMissingLink(transformation, EntityType.None, id);
		}
		return links;
	}


}
