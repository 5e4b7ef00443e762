/*
 * Captures, at construction, each item's current value of one property; restore writes those
 * values back and saves each item. ReplaceServiceImpl builds it before replacing so that Undo can
 * return the items to their earlier values.
 */
package org.alrania.integration.client.ui.entity.search;

import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Map;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.entity.search.ReplaceableProperty;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.persist.EntityPersistor;
import org.alrania.integration.data.persist.InterchangeSavingException;

/**
 * Saves values of a property of a collection of IntegrationEntity instances. Also restores the values of the property on
 * those instances.
 */
final class ReplaceMemento {

	private final EntityPersistor saver;
	private final ReplaceableProperty property;
	/**
	 * Keyed by entity, so equal items in the input collapse to one entry, and restore follows hash
	 * map order rather than input order.
	 */
	private final Map<IntegrationEntity, Object> mementos;

	public ReplaceMemento(EntityPersistor saver, ReplaceableProperty property, Collection<IntegrationEntity> items) {
		this.saver = saver;
		this.property = property;
		mementos = Maps.newHashMap();
		for (IntegrationEntity item : items) {
			Object value = property.getValue(item);
			mementos.put(item, value);
		}
	}

	public void restore() {

		for (Map.Entry<IntegrationEntity, Object> entry : mementos.entrySet()) {
			IntegrationEntity item = entry.getKey();
			Object originalValue = entry.getValue();
			property.setValue(item, originalValue);
			// A failed save is logged and the loop continues with the remaining items.
			try {
				saver.save(item);
			}
			catch (InterchangeSavingException e) {
				ErrorLog.attention(this, null, e);
			}
		}
	}
}
