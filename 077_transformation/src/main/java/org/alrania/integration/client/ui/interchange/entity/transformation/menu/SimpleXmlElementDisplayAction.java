/*
 * Keeps a toggle action and a tree component's simple XML element display flag in step. Until
 * setTree attaches a tree, the action stays disabled. From then on, the action follows the tree's
 * "simpleXmlDisplay" property changes to set its checked state. When the action is performed, it
 * writes its own checked state back to the tree.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.menu;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;
import org.alrania.ui.action.ToggleAction;

public final class SimpleXmlElementDisplayAction extends AbstractAction implements ToggleAction {

	private TreeComponent tree;
	
	public SimpleXmlElementDisplayAction(final String name) {
		super(name);
		// Starts disabled because actionPerformed and isSupported both dereference the tree, which
		// is still null until setTree is called.
		setEnabled(false);
	}

	public void setTree(TreeComponent tree) {
		this.tree = tree;
		
		tree.addPropertyChangeListener("simpleXmlDisplay", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				setSelected((Boolean) evt.getNewValue());
			}
		});
		
		setSelected(tree.isSimpleXmlElementDisplay());
		setEnabled(isSupported());
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		boolean status = isSelected();
		tree.setSimpleXmlElementDisplay(status);
		
	}

	@Override
	public boolean isSelected() {
		// The "SwingSelectedKey" key is the value Swing uses for Action.SELECTED_KEY, so a bound
		// check box item reads and writes the same state.
		Object selectedValue = getValue("SwingSelectedKey");
		return (selectedValue instanceof Boolean) ?
				((Boolean) selectedValue).booleanValue() : false;
	}

	@Override
	public void setSelected(boolean value) {
		putValue("SwingSelectedKey", Boolean.valueOf(value));
	}
	
	public boolean isSupported() {
		return tree.isXml();
	}	

}
