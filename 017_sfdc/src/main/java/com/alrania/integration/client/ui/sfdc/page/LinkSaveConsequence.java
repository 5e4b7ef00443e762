/*
 * On page save, applies each link to the operation, gathers the entities the links report as
 * changed, and saves each one through the persistor. Saving is always allowed, and a failed save
 * is logged rather than thrown.
 */
package com.alrania.integration.client.ui.sfdc.page;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.ui.interchange.component.page.entity.SaveConsequence;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.persist.EntityPersistor;
import org.alrania.integration.data.persist.InterchangeSavingException;

/**
 * Stores changes upon saving.
 */
public final class LinkSaveConsequence implements SaveConsequence {

	public LinkSaveConsequence(
			ImmutableList<LinkToImplementingObject> selectionLinks,
			Operation operation,
			EntityPersistor persistor){
		this.links = selectionLinks;
		this.op = operation;
		this.persistor = persistor;
	}

	@Override
	public boolean isAllowed(){
		return true;
	}

	@Override
	public void apply(){
		// A set, so an entity changed by several links is saved once, as judged by its equals.
		Set<IntegrationEntity> changedEntities = Sets.newHashSet();
		for (LinkToImplementingObject link: links)
			changedEntities.addAll(link.applyToOperation(op));
		persistChanges(changedEntities);
	}

	private void persistChanges(Collection<IntegrationEntity> changedEntities) {
		// A saving exception for one entity is logged and the loop goes on with the rest, so such
		// failures never escape apply.
		for (IntegrationEntity entity: changedEntities)
			try {
				persistor.save(entity); // may throw
			} catch (InterchangeSavingException e) {
				ErrorLog.attention(getClass(), null, e);
			}
	}

	private final ImmutableList<LinkToImplementingObject> links;
	private final Operation op;
	private final EntityPersistor persistor;

}
