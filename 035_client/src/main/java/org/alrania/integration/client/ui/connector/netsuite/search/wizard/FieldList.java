/*
 * Shows the model's fields as a single-selection list with a case-insensitive filter below it, and
 * keeps it in two-way sync with the model. One binding fills the list from the model's fields
 * property; the other ties the list's selection to the selectedField property. Both are synced to
 * the UI once at construction, so the list reflects the model as soon as it is built.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard;

import com.google.common.base.Functions;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.string.StringMatchers;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.property.Binding;
import org.alrania.ui.property.Bindings;
import org.alrania.ui.property.ListBinding;
import org.alrania.ui.selection.IndexedSelection;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionFactory;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.widget.list.FilteredKongaList;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.ui.widget.list.ListSelectionMode;
import org.alrania.ui.widget.list.StringMatcherListFilterFunction;

public final class FieldList implements UiProvider {

	private final FilteredKongaList listWidget;

	public FieldList(QueryBuilderModel model) {
		// The widget must exist before bindWithModel runs, because SelectionBinding registers
		// itself as a listener on it.
		this.listWidget = createList();
		bindWithModel(model);
	}

	private static FilteredKongaList createList() {
		KongaListFactory factory = ComponentFactories.newKongaListFactory();
		factory.setSelectionMode(ListSelectionMode.SINGLE_SELECTION);

		return FilteredKongaList.builder(factory.newList())
				.withFilterLabelStyle(WizardStyleSheet.SMALL_CAPTION_STYLE)
				.withFilterFunction(StringMatcherListFilterFunction.of(
						StringMatchers.CONTAINS_IGNORE_CASE,
						Functions.toStringFunction()))
				.buildWithFilterBelow();
	}

	private void bindWithModel(QueryBuilderModel model) {
		ListBinding listBinding = new ListBinding(model, "fields", listWidget);
		listBinding.setUseFilteredModel(true);

		Bindings.of(new Binding[] {
				listBinding,
				new SelectionBinding(model)})
			.syncUi();
	}

	public void setDefaultAction(SelectionAction action) {
		listWidget.setDefaultAction(action);
	}

	@Override
	public void decorate(UiCanvas canvas) {
		listWidget.decorate(canvas);
	}

	@Override
	public void requestFocus() {
		listWidget.requestFocus();
	}

	private class SelectionBinding extends AbstractBinding<String>
			implements SelectionListener {

		public SelectionBinding(QueryBuilderModel model) {
			super(model, "selectedField");
			listWidget.addSelectionListener(this);
		}

		protected void disposeUiListener() {
			listWidget.removeSelectionListener(this);
		}

		@Override
		protected String getValueFromUi() {
			IndexedSelection indexedSelection = listWidget.getSelection();
			// Anything other than exactly one selected item, including an empty selection, reaches
			// the model as null.
			return indexedSelection.size() == 1
					? (String) indexedSelection.head()
					: null;
		}

		@Override
		protected void updateUiWithValue(String field) {
			// A null field clears the selection instead of trying to select a null entry.
			OrderedSelection selection = (field == null
					? OrderedSelection.EMPTY
					: SelectionFactory.newOrderedSelection(field));
			listWidget.setSelection(selection);
		}

		public void selectionChanged(SelectionChangedEvent e) {
			// Selection events only reach the model while UI-to-model updates are enabled;
			// otherwise they are ignored.
			if (isUiToModelEnabled()) {
				syncModel();
			}
		}
	}
}
