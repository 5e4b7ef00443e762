/*
 * Turns the search text typed over the object browser into a tree filter for the current object
 * schema, where null means no filtering. The text is read as a dot- or space-separated path from
 * the root object and matched by PathFilter. The result is combined with a RelationshipFilter
 * driven by the two include flags, and only that combined case is memoized.
 */
package com.alrania.integration.client.ui.sfdc.soql.browser;

import com.google.common.base.Function;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.lang.KongaStringUtils;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeFilter;
import org.alrania.ui.widget.tree.KongaTreeFilter2;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.MemoizingKongaTreeFilter;
import org.alrania.util.ObservableValue;

final class FilterFunction implements Function<String, KongaTreeFilter> {

	private final ObservableValue<SObjectSchema> object;
	/**
	 * Both flags start true, and in that state empty text needs no filter at all.
	 */
	private boolean includeChildren = true;
	private boolean includeParents = true;

	public FilterFunction(ObservableValue<SObjectSchema> objectModel) {
		object = objectModel;
	}

	public void setIncludeParents(boolean show) {
		includeParents = show;
	}

	public void setIncludeChildren(boolean show) {
		includeChildren = show;
	}

	@Override
	public KongaTreeFilter apply(String text) {
		SObjectSchema schema = object.get();
		// With no object selected there is nothing to filter.
		if (schema == null) {
			return null;
		}
		KongaTreeFilter pathFilter = buildPathFilter(text, schema);
		// Null is returned only when neither the text nor the relationship flags restrict
		// anything.
		if (pathFilter == null && includeParents && includeChildren) {
			return null;
		}
		RelationshipFilter relationshipFilter = new RelationshipFilter(includeParents, includeChildren);
		if (pathFilter == null) {
			return relationshipFilter;
		}
		// NONE is passed through unwrapped, without the relationship filter.
		if (pathFilter == KongaTreeFilter.NONE) {
			return pathFilter;
		}
		return new MemoizingKongaTreeFilter(new CombinedFilter(relationshipFilter, pathFilter));
	}

	private KongaTreeFilter buildPathFilter(String text, SObjectSchema objectSchema) {
		// Empty text puts no restriction on the path, while text that is all whitespace or starts
		// with whitespace gives NONE.
		if (text.isEmpty()) {
			return null;
		}
		if (text.trim().isEmpty()) {
			return KongaTreeFilter.NONE;
		}
		if (Character.isWhitespace(text.charAt(0))) {
			return KongaTreeFilter.NONE;
		}

		// Trailing whitespace marks the last particle as a finished relationship name. With schema
		// Contact, "account.own" becomes [Contact, account, own] with prefix matching on "own",
		// and "account " becomes [Contact, account] with its contents listed.
		boolean lookForChildren = Character.isWhitespace(text.charAt(text.length() - 1));
		String singleSpaceSeparatedPathText = KongaStringUtils.collapseSpaces(text.trim().replace(".", " "));
		List<String> path = Lists.newArrayList(Splitter.on(' ').split(singleSpaceSeparatedPathText));

		// The root object can be omitted from the path, so add it to simplify processing.
		if (!path.get(0).equalsIgnoreCase(objectSchema.getName())) {
			path.add(0, objectSchema.getName());
		}

		return new PathFilter(path, lookForChildren);
	}

	private static class CombinedFilter implements KongaTreeFilter2 {

		private final RelationshipFilter relation;
		private final KongaTreeFilter path;

		public CombinedFilter(RelationshipFilter relationshipFilter, KongaTreeFilter pathFilter) {
			relation = relationshipFilter;
			path = pathFilter;
		}

		@Override
		public boolean apply(KongaTreeNode node) {
			// A node must pass both filters.
			return relation.apply(node) && path.apply(node);
		}

		@Override
		public void hasBeenApplied(KongaTree tree) {
			// Only the path filter has post-processing, which expands the matched nodes.
			if (path instanceof KongaTreeFilter2) {
				((KongaTreeFilter2) path).hasBeenApplied(tree);
			}
		}
	}
}
