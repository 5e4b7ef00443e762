package org.alrania.ui.widget;

import java.awt.Component;

/**
 * Callers should use the returned component, which may differ from the argument.
 */
public interface ComponentCustomizer<T extends Component> {

	/** Returns the (possibly updated) component. */
	T customize(T component);
}
