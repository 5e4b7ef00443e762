/*
 * Shows an email-message activity as an icon-and-label node: the message name as text, its
 * tooltip, and an icon whose category follows its validation status. An inner listener subscribes
 * to the message's "Name" property and validation results at construction and unsubscribes in
 * dispose. A name change refreshes the label, tooltip and graph at once, while a validation result
 * swaps the icon later on the event queue.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;

import org.alrania.integration.data.IntegrationData;
import org.alrania.integration.data.ValidationListener;
import org.alrania.integration.data.entity.EmailMessage;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.operation.flow.EmailWrapper;
import org.alrania.integration.data.validation.ValidationResult;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.integration.uidelegate.entity.tooltip.ToolTipStringFactory;
import org.alrania.ui.graph2d.Graph2D;
import org.alrania.ui.graph2d.GraphNodeEditor;
import org.alrania.ui.graph2d.node.AbstractIconLabelNodeUi2D;

public class EmailNodeUi2D extends AbstractIconLabelNodeUi2D {
	private final EmailListener emailListener;

	public EmailNodeUi2D(Graph2D g, EmailWrapperNode node) {
		super(g, node);
		emailListener = new EmailListener();
		// Hooks onto the message returned by the wrapper now; dispose looks the message up again
		// to unhook.
		emailListener.install();
		setToolTipText(getContentToolTip());
	}

	//<editor-fold desc="Node Access">
	@Override
	public EmailWrapperNode getNodeObject() { return (EmailWrapperNode) super.getNodeObject(); }
	//</editor-fold>

	//<editor-fold desc="GraphNodeUi2D Lifecycle">
	@Override
	public boolean isResizable() {
		return true;
	}
	//</editor-fold>

	//<editor-fold desc="Messaging">
	private EmailWrapper getDataObject() { return getNodeObject().getDataObject(); }
	//</editor-fold>

	//<editor-fold desc="Content">
	@Override
	protected String getContentString() { return getDataObject().getActivity().getName(); }

	@Override
	protected String getContentToolTip() { return ToolTipStringFactory.getToolTip(getDataObject().getActivity()); }
	//</editor-fold>

	//<editor-fold desc="Icon">
	@Override
	protected Icon getIcon() {
		return EntityIcons.forType(EntityType.EmailMessage).getIcon(
				EntityIcons.Category.fromValidationStatus(getDataObject().getActivity().getValidationStatus()),
				EntityIcons.Size.LARGE);
	}
	//</editor-fold>

	//<editor-fold desc="Editing">
	@Override
	public GraphNodeEditor getEditor() {
		// The editor renames the email message itself.
		return new NameEditor(this, getDataObject().getActivity());
	}
	//</editor-fold>

	//<editor-fold desc="Cleanup">
	@Override
	public void dispose() {
		// The finally block makes super.dispose run even if unhooking the listeners throws.
		try {
			emailListener.dispose();
		} finally {
			super.dispose();
		}
	}
	//</editor-fold>

	//<editor-fold desc="Inner Classes">
	private class EmailListener implements PropertyChangeListener, ValidationListener {
		@Override
		public void propertyChange(PropertyChangeEvent ev) {
			// Runs on whatever thread fired the event, with no event-thread handoff, unlike the
			// validation update below.
			setContentString(getContentString());
			setToolTipText(getContentToolTip());
			getGraph().repaint();
		}

		@Override
		public void validationComplete(IntegrationData data, ValidationResult newResult) {
			// invokeLater moves the icon swap and repaint onto the event dispatch thread, since
			// validation can complete on another thread.
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					setIcon(getIcon());
					getGraph().repaint();
				}
			});
		}

		public void install() {
			EmailMessage email = getDataObject().getActivity();
			// Only the "Name" property is subscribed, so other property changes don't refresh the
			// node.
			email.addPropertyChangeListener("Name", this);
			email.addValidationListener(this);
		}

		public void dispose() {
			EmailMessage email = getDataObject().getActivity();
			email.removePropertyChangeListener("Name", this);
			email.removeValidationListener(this);
		}
	}
	//</editor-fold>
}
