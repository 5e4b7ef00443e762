/*
 * Toolbar extension that places a fixed set of actions at the second toolbar extension point, in
 * the order given to the constructor. It contributes nothing at any other point. Each entry looks
 * up its presentation in the client window action dictionary.
 */
package org.alrania.integration.client.ui.core.window.toolbar;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.window.toolbar.AbstractToolBarExtension;
import org.alrania.application.ui.window.toolbar.ToolBarEntry;
import org.alrania.application.ui.window.toolbar.ToolBarExtensionPoint;
import org.alrania.integration.client.ui.core.window.action.ClientWindowActionDictionary;

public class ActionsToolBarExtension extends AbstractToolBarExtension {
	/**
	 * Stores the varargs array itself, so later changes by a caller to an array it passed show up
	 * in the next build.
	 */
	private final ApplicationAction[] actions;

	public ActionsToolBarExtension(final ApplicationAction... actions) {
		super("toolbar.Actions");

		this.actions = actions;
	}

	@Override
	protected List<ToolBarEntry> createExtension(
			final ToolBarExtensionPoint point) {
		// Any other point gets null rather than an empty list.
		if (point != ToolBarExtensionPoint.EXTENSION_POINT_2) {
			return null;
		}

		final List<ToolBarEntry> entries = Lists.newArrayList();

		// build toolbar entries
		for (final ApplicationAction action : actions) {
			entries.add(ToolBarEntry.of(action,
					ClientWindowActionDictionary.DICTIONARY));
		}

		return entries;
	}
}
