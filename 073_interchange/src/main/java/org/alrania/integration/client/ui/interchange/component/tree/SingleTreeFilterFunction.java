/*
 * Builds the tree filter from two independent parts: a text path filter set through apply, as the
 * filter field does, and an optional process filter. Both are kept as state, so changing one and
 * calling getCurrentFilter keeps the other.
 */
package org.alrania.integration.client.ui.interchange.component.tree;

import com.google.common.base.Function;

import org.alrania.integration.client.ui.entity.tree.EntityTreeFilter;
import org.alrania.integration.client.ui.entity.tree.ProjectPathFilterFunction;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeCompositeFilter;
import org.alrania.ui.widget.tree.KongaTreeFilter;
import org.alrania.ui.widget.tree.KongaTreeFilter2;
import org.alrania.ui.widget.tree.KongaTreeNode;

final class SingleTreeFilterFunction implements
		Function<String, KongaTreeFilter> {

	private final ProjectPathFilterFunction pathFilter;
	private ContentViewerProcessFilter processFilter;
	private String filterString;

	public SingleTreeFilterFunction(IntegrationProject project) {
		this.pathFilter = new ProjectPathFilterFunction(project);
		this.filterString = null;
	}

	public void setProcessFilter(ContentViewerProcessFilter processFilter) {
		this.processFilter = processFilter;
	}

	public KongaTreeFilter removePathFilter() {
		// Applying a null string clears only the path part and returns whatever process filter
		// remains.
		return apply(null);
	}

	@Override
	public KongaTreeFilter apply(String filter) {
		this.filterString = filter;
		return getCurrentFilter();
	}

	public KongaTreeFilter getCurrentFilter() {
		// For example, filterString "abc" with no process filter returns just the path filter.
		// When both parts are null the result is null, meaning no filtering.
		KongaTreeFilter pathTreeFilter = (filterString == null) ? null :
				pathFilter.apply(filterString);
		// A new memoized wrapper is built on every call, so each returned filter caches results
		// afresh.
		KongaTreeFilter processTreeFilter = (processFilter == null) ? null :
				EntityTreeFilter.memoize(processFilter);

		if (pathTreeFilter != null && processTreeFilter != null) {
			return new CombinedFilter(pathTreeFilter, processTreeFilter);
		} else if (pathTreeFilter != null) {
			return pathTreeFilter;
		} else {
			return processTreeFilter;
		}
	}

	/**
	 * Joins the process filter and the path filter, adding them in that order, through a composite
	 * filter. After it is applied, every non-empty folder node is expanded.
	 */
	private static class CombinedFilter implements KongaTreeFilter2 {

		private final KongaTreeCompositeFilter impl;

		public CombinedFilter(KongaTreeFilter pathTreeFilter,
				KongaTreeFilter processTreeFilter) {
			// Here both filters are always non-null; the checks below let either be omitted.
			assert pathTreeFilter != null || processTreeFilter != null;
			this.impl = new KongaTreeCompositeFilter();
			if (processTreeFilter != null) {
				impl.addFilter(processTreeFilter);
			}
			if (pathTreeFilter != null) {
				impl.addFilter(pathTreeFilter);
			}
		}

		@Override
		public boolean apply(KongaTreeNode node) {
			return impl.apply(node);
		}

		@Override
		public void hasBeenApplied(KongaTree tree) {
			tree.expandAllNonEmptyFolderNodes();
		}
	}
}
