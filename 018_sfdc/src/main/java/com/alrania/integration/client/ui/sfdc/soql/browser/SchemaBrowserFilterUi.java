/*
 * Supplies the filter bar under the schema tree: a name filter field and two checkboxes, both
 * initially ticked, that control whether parent and child relationships are shown. A checkbox
 * change updates the shared filter function and applies it to the tree again. The filter text is
 * cleared whenever the observed object changes.
 */
package com.alrania.integration.client.ui.sfdc.soql.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.SimpleTreeFilterField;
import org.alrania.util.ObservableValue;

final class SchemaBrowserFilterUi implements UiProvider {

	private final SimpleTreeFilterField nameField;
	private final FilterFunction filterFunction;

	private final KongaCheckBox includeParents = new KongaCheckBox(
			"Show &parents", true);
	private final KongaCheckBox includeChildren = new KongaCheckBox(
			"Show &children", true);

	public SchemaBrowserFilterUi(KongaTree tree,
			ObservableValue<SObjectSchema> object) {
		filterFunction = new FilterFunction(object);
		nameField = new SimpleTreeFilterField(tree, filterFunction);
		nameField.setLabel("&Filter");
		
		ButtonUtils.addActionListener(new CheckBoxListener(), includeParents,
				includeChildren);

		object.addListener(new ObservableValue.Listener<SObjectSchema>() {

			@Override
			public void valueChanged(ObservableValue<? extends SObjectSchema> sender,
					SObjectSchema oldValue, SObjectSchema newValue) {
				nameField.clear();
			}
		});
	}

	@Override
	public void decorate(UiCanvas canvas) {
		Horizontal.box()
				.addAllWithSpace(10, nameField, includeParents, includeChildren)
				.decorate(canvas);
	}

	public void requestFocus() {
		nameField.requestFocus();
	}
	
	private class CheckBoxListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent event) {
			// Any event not from the parents box is treated as coming from the children box, since
			// this listener is attached only to those two.
			if (event.getSource() == includeParents) {
				filterFunction.setIncludeParents(includeParents.isSelected());
			} else {
				filterFunction.setIncludeChildren(includeChildren.isSelected());
			}
			// Applies the filter again so the new flag takes effect without any edit to the text.
			nameField.updateTree();
		}
	}
}
