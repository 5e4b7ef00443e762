/*
 * Extension factory that supplies IntegrationEntityToolTip objects for entities. It answers only
 * that one extension type and hands creation to an overridable method, so a subclass can return
 * specialised tooltips.
 */
package org.alrania.integration.uidelegate.entity.tooltip;

import org.alrania.application.extension.ExtensionObjectFactory;
import org.alrania.integration.data.entity.IntegrationEntity;

public class ToolTipFactory implements ExtensionObjectFactory {

	public final Class[] getExtensionTypes() {
		return new Class[] { IntegrationEntityToolTip.class };
	}

	/**
	 * Returns null for any other extension type. The cast throws ClassCastException if the object
	 * is not an IntegrationEntity.
	 */
	public final Object getExtensionObject(Object object, Class extensionType) {
		if (extensionType.equals(IntegrationEntityToolTip.class)) {
			return createToolTip((IntegrationEntity) object);
		}
		return null;
	}

    protected IntegrationEntityToolTip createToolTip(IntegrationEntity entity) {
		return new IntegrationEntityToolTip(entity);
	}
}
