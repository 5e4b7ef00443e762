/*
 * Paired hooks to install onto and uninstall from a component.
 */
package org.alrania.ui.widget;

import java.awt.Component;

public interface ComponentController<T extends Component> {
	
	void install(T component);
	
	void uninstall(T component);
}
