/*
 * Name editor that is sized and placed over the node's content label.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node;

import java.awt.Dimension;

import javax.swing.JTextField;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.graph2d.node.AbstractIconLabelNodeUi2D;

public class NameEditor extends EntityNodeNameEditor {

	private final AbstractIconLabelNodeUi2D nodeUi;

	public NameEditor(AbstractIconLabelNodeUi2D nodeUi, IntegrationEntity entity) {
		super(nodeUi.getNodeObject(), entity);
		this.nodeUi = nodeUi;
		// Offsets the editor to the label position so the field appears where the name is drawn.
		setOffset(nodeUi.getContentLabelOffset());
	}

	@Override
	protected void prepareField(JTextField field) {
		super.prepareField(field);

		Dimension labelSize = nodeUi.getContentLabel().getSize();
		Dimension fieldSize = field.getPreferredSize();

		// The width matches the label but is at least 75, and the height is the larger of the
		// label and field heights; for example, a 40x14 label with a preferred height of 20 gives
		// 75x20.
		fieldSize.width = Math.max(labelSize.width, 75);
		fieldSize.height = Math.max(labelSize.height, fieldSize.height);

		field.setSize(fieldSize);
	}
}
