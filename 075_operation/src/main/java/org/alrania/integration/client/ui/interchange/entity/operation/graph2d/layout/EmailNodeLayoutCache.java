package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.layout;

import com.google.common.collect.Maps;

import java.awt.Rectangle;
import java.util.Map;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.data.entity.id.EmailMessageId;
import org.alrania.util.persist.Persistor;

/**
 * A cache of the e-mail node bounds using the e-mail ID as key.
 * <p>
 * This is in contrast to the operation node layout cache which caches the node layout using the node object
 * as key. This is however not possible in the case of e-mails because an e-mail node can be detached from
 * an operation, and therefore will be recreated in the new operation node objects, which means that the
 * key is not preserved across operation nodes.
 */
final class EmailNodeLayoutCache {

	private static final String EMAIL = "Email";

	private static final String EMAIL_ID = "emailId";

	
	/**
	 * Rectangles are copied on put and on get, so callers cannot change cached bounds through a
	 * passed-in or returned reference.
	 */
	private final Map<EmailMessageId, Rectangle> nodeBounds = Maps.newHashMap();

	
	public EmailNodeLayoutCache() {
	}

	public EmailNodeLayoutCache(Persistor state) {
		this();
		
		try {
			// Entries are collected in a temporary map first. A failure partway leaves the cache
			// empty instead of half filled, and the error is logged, not rethrown.
			Map<EmailMessageId, Rectangle> newBounds = Maps.newHashMap();
			for (Persistor emailState : state.getChildren(EMAIL)) {
				EmailMessageId id = new EmailMessageId(emailState.getString(EMAIL_ID));
				Rectangle bounds = PersistUtils.readBounds(emailState);
				newBounds.put(id, bounds);
			}
			
			// all was well, put in the actual bounds
			nodeBounds.putAll(newBounds);
			
		} catch (RuntimeException e) {
			ErrorLog.log(EmailNodeLayoutCache.class, "Failed to restore the EmailNodeLayoutCache", e);
		}
	}

	public Rectangle getBounds(EmailMessageId id) {
		Rectangle result = nodeBounds.get(id);
		// Returns null for an unknown ID.
		return result != null ? new Rectangle(result) : null;
	}

	public void put(EmailMessageId id, Rectangle bounds) {
		nodeBounds.put(id, new Rectangle(bounds));
	}

	public void writeTo(Persistor state) {
		for (Map.Entry<EmailMessageId, Rectangle> cacheEntry : nodeBounds.entrySet()) {
			// Writes one Email child per entry, holding the ID string and the bounds. This is the
			// layout the Persistor constructor reads back.
			Persistor emailState = state.createChild(EMAIL);
			emailState.putString(EMAIL_ID, cacheEntry.getKey().toString());
			PersistUtils.writeBounds(emailState, cacheEntry.getValue());
		}
	}
}
