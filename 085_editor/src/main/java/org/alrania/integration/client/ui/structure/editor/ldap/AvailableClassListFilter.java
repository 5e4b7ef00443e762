/*
 * Filters the source side of a SourceAndTargetList by a string search model. Construction
 * registers a listener on the model and installs a filter. Each later change to the search string
 * or rule installs a fresh filter on the event dispatch thread.
 */
package org.alrania.integration.client.ui.structure.editor.ldap;

import java.awt.EventQueue;

import org.alrania.application.ui.search.string.StringSearchModel;
import org.alrania.application.ui.search.string.StringSearchModelListener;
import org.alrania.application.ui.search.string.StringSearchRule;
import org.alrania.ui.widget.list.ListFilter;
import org.alrania.ui.widget.list.SourceAndTargetList;

final class AvailableClassListFilter {

	private final SourceAndTargetList lists;
	private final StringSearchModel nameSearchModel;
	
	private AvailableClassListFilter(SourceAndTargetList lists, StringSearchModel nameSearchModel) {
		this.lists = lists;
		this.nameSearchModel = nameSearchModel;
		
		nameSearchModel.addModelListener(new NameSearchModelListener());
		lists.setSourceListFilter(new FilterImpl(), true);
	}
	
	public static AvailableClassListFilter install(SourceAndTargetList list, StringSearchModel model) {
		return new AvailableClassListFilter(list, model);
	}
	
	private class NameSearchModelListener implements StringSearchModelListener {

		public void searchRuleChanged(StringSearchModel model, StringSearchRule rule) {
			updateList();
		}

		public void searchStringChanged(StringSearchModel model, String searchString) {
			updateList();
		}
		
		/**
		 * Deferred with invokeLater so the list is changed on the event dispatch thread, whichever
		 * thread fired the model event.
		 */
		private void updateList() {
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					// The new filter reads the model each time it tests an entry, so it reflects
					// the current string and rule.
					lists.setSourceListFilter(new FilterImpl(), true);
				}
			});
		}
	};
	
	private class FilterImpl implements ListFilter {
		@Override
		public boolean test(Object o) {
			if (o instanceof ClassListItem) {
				// Matches the display text, so an auxiliary class is tested with its "
				// (auxiliary)" suffix included.
				return nameSearchModel.test(o.toString());
			}
			// Entries that are not class items always pass.
			return true;
		}
	};
}
