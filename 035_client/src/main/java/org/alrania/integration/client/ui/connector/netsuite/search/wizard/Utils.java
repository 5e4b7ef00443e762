/*
 * Static helpers for the wizard's tree views: an empty tree whose root is hidden, and filter
 * fields bound to a tree. Both convenience builders match leaf display names by case-insensitive
 * substring. Both then go through the general createFilterField overload, which builds the field
 * for the given tree and filter function and gives it the "Filter:" label.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard;

import com.google.common.base.Function;

import org.alrania.string.StringMatchers;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeFilter;
import org.alrania.ui.widget.tree.LeafDisplayNameFilterFunction;
import org.alrania.ui.widget.tree.LeafDisplayNameFilterFunctionCheck;
import org.alrania.ui.widget.tree.SimpleTreeFilterField;

final class Utils {
	/**
	 * Creates an empty tree whose root is not shown.
	 */
	public static KongaTree createEmptyTree() {
		KongaTree tree = new KongaTree();
		tree.setRootVisible(false);
		return tree;
	}
	
	public static SimpleTreeFilterField createFilterField(KongaTree tree) {
		return createFilterField(tree, new LeafDisplayNameFilterFunction(StringMatchers.CONTAINS_IGNORE_CASE, true));
	}
	
	public static SimpleTreeFilterField createCheckBoxFilterField(KongaTree tree) {
		LeafDisplayNameFilterFunction function = new LeafDisplayNameFilterFunction(StringMatchers.CONTAINS_IGNORE_CASE, true);
		// Uses the same matching as createFilterField, but wraps the function in
		// LeafDisplayNameFilterFunctionCheck before passing it to the shared overload.
		return createFilterField(tree, new LeafDisplayNameFilterFunctionCheck(function));
	}
	
	public static SimpleTreeFilterField createFilterField(KongaTree tree, Function<String, KongaTreeFilter> f) {
		SimpleTreeFilterField filterField = new SimpleTreeFilterField(tree, f);
		filterField.setLabel("Filter:");
		return filterField;
	}
	
	private Utils() {
	}
}
