package org.alrania.ui.util.focus;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

import org.alrania.lang.Arrays2;
import org.alrania.ui.widget.ComponentPredicates;

/**
 * Fixed traversal order matched by identity, with disabled components skipped. A component not in
 * the list has no successor.
 */
public final class StaticFocusTraversalPolicy extends FocusTraversalPolicy {

	private final Component defaultComponent;
	private final Component firstComponent;
	private final Component lastComponent;
	private final Component[] componentOrder;
	
	public StaticFocusTraversalPolicy(Iterable<? extends Component> components) {
		this(Arrays2.toArray(components, Component.class));
	}
	
	public StaticFocusTraversalPolicy(Component[] components) {
		// Requires at least one component, since an empty array throws. The first element serves
		// as default, first and last.
		this(components[0], components[0], components[0], components);
	}
	
	public StaticFocusTraversalPolicy(Component defaultComponent, Component firstComponent, Component lastComponent, Component[] components) {
		this.defaultComponent = defaultComponent;
		this.firstComponent = firstComponent;
		this.lastComponent = lastComponent;
		// Cloned so later changes to the caller's array cannot alter the order.
		this.componentOrder = components.clone();
	}

	@Override
	public Component getComponentAfter(Container root, Component c) {	
		int index = indexOf(c);
		if (index == -1) {
			return null;
		}
		
		// The search starts past c, so c itself is never returned.
		return Arrays2.first(componentOrder, index + 1, ComponentPredicates.ENABLED);
	}

	private int indexOf(Component component) {
		for (int i = 0; i < componentOrder.length; i++) {
			if (componentOrder[i] == component) {
				return i;
			}
		}
		
		return -1;
	}

	@Override
	public Component getComponentBefore(Container root, Component c) {
		int index = indexOf(c);
		return Arrays2.last(componentOrder, index - 1, ComponentPredicates.ENABLED);
	}

	@Override
	public Component getFirstComponent(Container root) {
		if (firstComponent == null) return null;
		
		// A disabled first component falls through to the next enabled one in the order.
		if (firstComponent.isEnabled()) {
			return firstComponent;
		}
		else {
			return getComponentAfter(root, firstComponent);
		}
	}

	@Override
	public Component getLastComponent(Container root) {
    	if (lastComponent == null) return null;
		
		if (lastComponent.isEnabled()) {
			return lastComponent;
		}
		else {
			return getComponentBefore(root, lastComponent);
		}
	}
	
	@Override
	public Component getDefaultComponent(Container root) {
		// A disabled default gives null, with no fallback to another component.
		return defaultComponent != null && defaultComponent.isEnabled() ? defaultComponent : null;
	}
}
