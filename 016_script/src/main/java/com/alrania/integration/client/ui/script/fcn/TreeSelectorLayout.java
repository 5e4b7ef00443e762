/*
 * Lays out an entity tree selector below a toolbar that holds a filter field and an
 * expand/collapse toggle button, and binds the toggle's keystroke to the whole panel. The
 * constructor expands the tree and builds the filter field once, while decorate sets up the toggle
 * and assembles the layout each time it is called. Focus requests go to the selector.
 */
package com.alrania.integration.client.ui.script.fcn;

import javax.swing.JComponent;

import org.alrania.application.ui.widget.tree.ExpandCollapseToggleAction;
import org.alrania.integration.client.ui.entity.selector.EntityTreeSelector;
import org.alrania.string.StringMatchers;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.tree.LeafDisplayNameFilterFunction;
import org.alrania.ui.widget.tree.TreeFilterField;

public final class TreeSelectorLayout implements UiProvider {

	private final EntityTreeSelector<?> selector;

	private final TreeFilterField filterField;

	private final boolean useRootChildren;

	/**
	 * @param selector the tree selector to lay out
	 * @param useRootChildren passed on to the expand/collapse toggle action
	 */
	public TreeSelectorLayout(EntityTreeSelector<?> selector, boolean useRootChildren) {
		this.selector = selector;
		selector.expandAll(); // initially everything is expanded
		
		// The filter matches leaf display names that contain the typed text, ignoring case.
		LeafDisplayNameFilterFunction fn = new LeafDisplayNameFilterFunction(StringMatchers.CONTAINS_IGNORE_CASE, true);
		this.filterField = selector.createFilterField(fn, "&Filter:");
		this.useRootChildren = useRootChildren;
	}

	@Override
	public void decorate(UiCanvas canvas) {
		ExpandCollapseToggleAction expansionToggle = selector.getExpansionToggle();
		// Set on each decorate call, so the flag reaches whatever toggle the selector returns at
		// that moment.
		expansionToggle.setUseRootChildren(useRootChildren);
		
		BoxBuilder toolbar = createToolbar(expansionToggle);
		
		BorderLayoutBuilder borderLayout = new BorderLayoutBuilder(0, 2);
		borderLayout.north(toolbar).center(selector);
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes the toggle's shortcut work while focus is
		// anywhere inside the container, such as the filter field or the tree, not only on the
		// button.
		ActionKeyBinding.install(
				expansionToggle,
				borderLayout.container(),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		borderLayout.decorate(canvas);
	}

	private BoxBuilder createToolbar(ExpandCollapseToggleAction expansionToggle) {
		// The glue pushes the toggle button to the far end of the row, and the 10-pixel rigid area
		// keeps it apart from the filter field.
		return Horizontal.box().add(filterField).glue().rigid(10).
				add(KongaButton.forToolbar(expansionToggle)).
				withBorder(Empty.border(0, 2, 0, 0));
	}

	@Override
	public void requestFocus() {
		selector.requestFocus();
	}
}
