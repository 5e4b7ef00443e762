/*
 * Builds a radio-button menu or popup that switches an operation node between the selectable
 * operation types. The constructor creates one item per selectable type, in the order
 * getSelectableTypes returns them, and checks the item matching the node's current type. It makes
 * the items mutually exclusive and attaches one shared listener. That listener maps the clicked
 * item back to its type and asks the controller to set it on the node.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import com.google.common.collect.Maps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.operation.OperationTypeMnemonics;
import org.alrania.integration.data.entity.operation.OperationType;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.menu.KongaMenu;
import org.alrania.ui.widget.popup.KongaPopupMenu;

final class OperationTypeMenuBuilder {

	private final OperationGraphController controller;
	private final OperationWrapperNode node;
	/**
	 * The linked map keeps the items in type order for both menus and lets the listener look up
	 * the type from the event source.
	 */
	private final Map<JRadioButtonMenuItem, OperationType> items;

	public OperationTypeMenuBuilder(OperationGraphController controller, OperationWrapperNode node) {
		this.controller = controller;
		this.node = node;
		items = Maps.newLinkedHashMap();
		// Read once at construction, so the checked item reflects the type at that moment.
		OperationType type = node.getPipeline().getType();
		for (OperationType selectable : OperationType.getSelectableTypes()) {
			JRadioButtonMenuItem item = createMenuItem(type, selectable);
			items.put(item, selectable);
		}
		ButtonUtils.makeMutuallyExclusive(items.keySet());
		ButtonUtils.addActionListener(new Listener(), items.keySet());
	}
	
	private JRadioButtonMenuItem createMenuItem(OperationType type, OperationType selectable) {
		// Created with empty text; decorate then applies the type's mnemonics entry.
		JRadioButtonMenuItem item = new JRadioButtonMenuItem("", selectable == type);
		ButtonUtils.decorate(item, OperationTypeMnemonics.get(selectable));
		return item;
	}
	
	/**
	 * Creates and returns the menu.
	 */
	public JMenu buildMenu() {
		JMenu menu = new KongaMenu(Strings.get("OpType.Menu.Name"));
		menu.setToolTipText(Strings.get("OpType.Menu.ToolTip"));
		for (JRadioButtonMenuItem item : items.keySet()) {
			menu.add(item);
		}
		return menu;
	}
	
	public JPopupMenu buildPopupMenu() {
		KongaPopupMenu menu = new KongaPopupMenu();
		menu.addItems(items.keySet().toArray());
		return menu;
	}
	
	private class Listener implements ActionListener {
		
		@Override
		public void actionPerformed(ActionEvent event) {
			OperationType type = items.get(event.getSource());
			controller.setOperationType(node, type);
		}
	}
}
