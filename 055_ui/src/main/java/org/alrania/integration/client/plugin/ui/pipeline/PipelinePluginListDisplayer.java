/*
 * Shows pipeline plugin manifests in a single-selection list widget and reports which manifests
 * the user picked. Each call to display builds a fresh model and replaces the widget's model with
 * it. The model holds one row per manifest, or a single message row when the list is empty.
 * Listeners, the default action, focus and the selection source all go straight to the one list
 * widget, so every caller works with the same selection.
 */
package org.alrania.integration.client.plugin.ui.pipeline;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;

import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.plugin.pipeline.PipelinePluginManifest;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.selection.IndexedSelection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionFactory;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.selection.SelectionSourceWithDefaultAction;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.ui.widget.list.ListSelectionMode;
import org.alrania.ui.widget.list.StringListDecorator;

public final class PipelinePluginListDisplayer implements UiProvider {

	private final KongaList list;
	private String noPluginsMessage;

	public PipelinePluginListDisplayer() {
		this.list = createList();
	}

	private KongaList createList() {
		KongaListFactory factory = ComponentFactories.newKongaListFactory();
		// Cell width comes from this prototype value rather than from the plugin names that end up
		// in the list.
		factory.setPrototypeValue("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
		factory.setVisibleRowCount(15);
		factory.setSelectionMode(ListSelectionMode.SINGLE_SELECTION);
		return factory.newList();
	}

	/**
	 * Read only when display builds a model, so it must be set before display to take effect; if
	 * it is null, an empty plugin list shows no rows at all.
	 */
	public void setNoPluginsMessage(String noPluginsMessage) {
		this.noPluginsMessage = noPluginsMessage;
	}

	public void setDefaultAction(SelectionAction action) {
		list.setDefaultAction(action);
	}

	public void display(List<PipelinePluginManifest> plugins) {
		final ListModel model = createListModel(plugins);
		list.setModel(model);

		// For a non-empty list, the first row is selected and focused later on the event queue,
		// not during this call; an empty list gets no automatic selection, so its message row is
		// never preselected.
		if (0 < plugins.size()) {
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					IndexedSelection selection = SelectionFactory.newIndexedSelection(model.getElementAt(0), 0);
					list.setSelection(selection);
					list.requestFocus();
				}
			});
		}
	}

	private ListModel createListModel(List<PipelinePluginManifest> plugins) {
		DefaultListModel model = new DefaultListModel();

		if (plugins.isEmpty()) {
			addNoPluginsAvailableMessage(model);
		}
		else {
			addPluginsToModel(plugins, model);
		}

		return model;
	}

	@SuppressWarnings("unchecked")
	private void addPluginsToModel(List<PipelinePluginManifest> plugins, DefaultListModel model) {
		for (PipelinePluginManifest plugin : plugins) {
			model.addElement(new PipelinePluginListItem(plugin));
		}
	}

	@SuppressWarnings("unchecked")
	private void addNoPluginsAvailableMessage(DefaultListModel model) {
		if (noPluginsMessage != null) {
			model.addElement(new StringListDecorator(noPluginsMessage));
		}
	}

	/**
	 * Rows that are not plugin items, such as the no-plugins message, are skipped, so selecting
	 * that message yields an empty array, the same as selecting nothing.
	 */
	public PipelinePluginManifest[] getSelection() {
		IndexedSelection selection = list.getSelection();
		if (selection.isEmpty()) {
			return new PipelinePluginManifest[0];
		}

		List<PipelinePluginManifest> out = new ArrayList<PipelinePluginManifest>();
		for (Object item : selection.items()) {
			if (item instanceof PipelinePluginListItem) {
				out.add(((PipelinePluginListItem) item).getPlugin());
			}
		}
		return out.toArray(new PipelinePluginManifest[out.size()]);
	}

	public void addSelectionListener(SelectionListener listener) {
		list.addSelectionListener(listener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		list.removeSelectionListener(listener);
	}

	@Override
	public void decorate(UiCanvas canvas) {
		list.decorate(canvas);
	}

	public void requestFocus() {
		list.requestFocus();
	}

	public SelectionSourceWithDefaultAction asSelectionSource() {
		return list;
	}
}
