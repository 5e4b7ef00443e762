/*
 * Shows a list of source headers and a tree of target fields side by side in a ConnectedTrees
 * widget, and keeps the widget's connections in step with a HeaderMappingsModel in both
 * directions. The widget is built from the model at construction. After that, two listeners carry
 * changes across. Model property events rebuild the trees or redraw the connections, and widget
 * change events rewrite the model's map list. Each listener sets the other's blocked flag while it
 * works, so an update it pushes is not echoed back. Layout and buttons are handed to
 * HeaderMappingsUiLayout, and the wait service is passed on to the controller.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.mapping;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.alrania.collections.Pair;
import org.alrania.integration.salesforce.bulkload.HeaderMappings;
import org.alrania.integration.salesforce.bulkload.Mapping;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.string.StringMatchers;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.wait.WaitService;
import org.alrania.ui.widget.tree.ConnectedTrees;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeModel;
import org.alrania.ui.widget.tree.LeafDisplayNameFilterFunction;
import org.alrania.ui.widget.tree.TreeUtils;

public final class HeaderMappingsUi implements UiProvider {

	private final HeaderMappingsModel model;
	private final HeaderMappingsController controller;

	private final ConnectedTrees widget;

	private final ModelListener modelListener = new ModelListener();
	private final UiListener uiListener = new UiListener();

	public HeaderMappingsUi(HeaderMappingsModel model, HeaderMappingsController controller) {
		this.model = model;
		this.controller = controller;
		widget = createWidget();

		model.addPropertyChangeListener(modelListener);
		widget.addChangeListener(uiListener);
	}

	private ConnectedTrees createWidget() {
		KongaTreeModel source = getSourceTreeModel();
		KongaTreeModel target = getTargetTreeModel();

		ConnectedTrees w = new ConnectedTrees(source, target, ConnectedTrees.Mode.ONE_TO_ONE);
		w.setSelectionMode(KongaTree.SelectionMode.SINGLE_TREE_SELECTION);
		// Only the target tree gets a custom renderer; passing null leaves the source tree with
		// its default renderer.
		w.setCellRenderers(null, new TargetFieldRenderer());
		w.setLabels("Source File &Headers", "Salesforce &Fields");

		// Connections are seeded before the constructor registers either listener, so this first
		// sync never writes back to the model.
		syncMappings(w);

		return w;
	}

	private KongaTreeModel getSourceTreeModel() {
		return TreeUtils.createFlatModel("root", model.getSourceHeader());
	}

	private void syncMappings(ConnectedTrees w) {
		for (Mapping mapping : model.getMapList()) {
			// A mapping the widget refuses to connect is left off the display but stays in the
			// model until the next widget change rewrites the map list from the connections.
			if (w.canConnect(mapping.source, mapping.target)) {
				w.addConnection(mapping.source, mapping.target);
			}
		}
	}

	private KongaTreeModel getTargetTreeModel() {
		return TargetFieldsTreeModelBuilder.buildTreeModel(model);
	}

	public void setWaitService(WaitService waitService) {
		controller.setWaitService(waitService);
	}

	public void installSearchFields() {
		Function filter = new LeafDisplayNameFilterFunction(StringMatchers.CONTAINS_IGNORE_CASE, false);
		widget.installFilterFields(filter, filter);
	}

	public HeaderMappings getHeaderMappings() {
		return model.getHeaderMappings();
	}

	public boolean isTargetFieldSelected(String fieldName) {
		// Scans every connection and compares the target field's name. The second element of each
		// pair is cast to SObjectSchema.Field, so any other type there throws ClassCastException.
		for (Pair association : (List<Pair>) (List) widget.getConnections()) {
			if (((SObjectSchema.Field) association.second).getName().equals(fieldName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void decorate(UiCanvas canvas) {
		new HeaderMappingsUiLayout(widget, controller).decorate(canvas);
	}

	@Override
	public void requestFocus() {
		widget.requestFocus();
	}

	private class ModelListener implements PropertyChangeListener {

		/**
		 * While true, model events are ignored; UiListener sets this around its own model write.
		 */
		public boolean blocked;

		@Override
		public void propertyChange(PropertyChangeEvent e) {
			if (blocked) {
				return;
			}
			// Blocks the widget listener so the connection changes below are not written back to
			// the model as a new map list.
			uiListener.blocked = true;
			String property = e.getPropertyName();
			if ("sourceAndTargetData".equals(property)) {
				updateDisplayedSourceAndTargetFields();
			} else if ("mappings".equals(property)) {
				updateDisplayedMappings();
			}
			uiListener.blocked = false;
		}

		private void updateDisplayedSourceAndTargetFields() {
			// Rebuilds both trees from the model's current source header and target fields.
			widget.replaceModels(getSourceTreeModel(), getTargetTreeModel());
		}

		private void updateDisplayedMappings() {
			// Clears the connections first, because syncMappings only adds them, and connections
			// removed from the model would otherwise stay visible.
			widget.removeAllConnections();
			syncMappings(widget);
		}

	}

	private class UiListener implements ChangeListener {

		/**
		 * While true, widget changes are ignored; ModelListener sets this while it redraws the
		 * widget.
		 */
		public boolean blocked;

		@Override
		public void stateChanged(ChangeEvent e) {
			if (blocked) {
				return;
			}
			modelListener.blocked = true;
			// Rebuilds the whole map list from the widget's connections, taking the first element
			// as the source header string and the second as the target field, so the model always
			// gets a full replacement rather than a delta.
			List<Mapping> mappings = Lists.newArrayList();
			for (Pair a : (List<Pair>) (List) widget.getConnections()) {
				mappings.add(new Mapping((String) a.first, (SObjectSchema.Field) a.second));
			}
			model.setMapList(mappings);
			modelListener.blocked = false;
		}

	}

}
