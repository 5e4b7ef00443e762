/*
 * Resolves each entity id referenced in a Transformation's scripts to a ScriptedLink from that
 * entity to the transformation. Results go into a list, and ids that do not resolve are logged
 * with the id's own entity type and skipped. Nothing is cached, so every getLinks call parses the
 * scripts again.
 */
package org.alrania.integration.data.entity.transformation;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.link.LinkUtils;
import org.alrania.integration.data.entity.script.ScriptedLink;
import org.alrania.integration.data.script.GrammarUtils;

/**
 * Collects entity IDs from scripts and returns links to the dependent objects, 
 * called {@link ScriptedLink}s.
 * 
 */
public final class TransformationScriptLinkCollector {

	private final Transformation transformation;
	private final IntegrationEntityLookup lookup;
	
	public TransformationScriptLinkCollector(
			final Transformation transformation, final IntegrationEntityLookup lookup) {
		this.transformation = transformation;
		this.lookup = lookup;
	}

	public List<ScriptedLink> getLinks() {
		// The ids come from a set, so the list gets at most one link per distinct id, in the set's
		// iteration order.
		final List<ScriptedLink> links = Lists.newArrayList();
		final Set<IntegrationEntityId> ids = 
				GrammarUtils.getAllIdsFromTransformation(transformation);
		for (final IntegrationEntityId id : ids) {
			final IntegrationEntity entity = lookup.getEntity(id);
			if (entity != null) {
				links.add(new ScriptedLink(entity, transformation));
			} else {
				LinkUtils.logMissingLink(transformation, id.getEntityType(), id);
			}
		}
		return links;
	}
}
