/*
 * Renders an operation wrapper as a graph node whose title bar holds a validation-status icon, the
 * operation name and a row of toolbar contributions that ends in a subclass-defined toggle button.
 * The constructor builds the labels and contributions, lays them into the title pane, then
 * registers one listener on the wrapper for property changes and on the operation for validation
 * results; dispose removes both. A name change, or a property some contribution reports as
 * relevant, rebuilds the title pane on the event thread, and a validation result swaps the icon.
 * Tooltip lookups try the labels first and then the contributions; clicks go only to the
 * contributions.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.data.IntegrationData;
import org.alrania.integration.data.ValidationListener;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.data.validation.ValidationMessage;
import org.alrania.integration.data.validation.ValidationResult;
import org.alrania.integration.data.validation.ValidationStatus;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.integration.uidelegate.entity.tooltip.ToolTipStringFactory;
import org.alrania.ui.graph2d.Graph2D;
import org.alrania.ui.graph2d.GraphNodeEditor;
import org.alrania.ui.graph2d.node.AbstractGraphNodeUi2D;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.util.UiUtils;
import org.alrania.util.html.HtmlListGenerator;

public abstract class AbstractOperationNodeUi extends AbstractGraphNodeUi2D {

	/**
	 * Static, so it is built once and shared by all nodes: the info text style with its size
	 * adjusted by 2, in bold.
	 */
	private static final TextStyle TITLE_STYLE = createTitleStyle();

	private final OperationWrapperNode node;
	/**
	 * Built in the constructor and never changed: schedule indicator, optional wizard indicator,
	 * HTTP endpoint indicator, options button, toggle button. This order is the left-to-right
	 * layout order and the order in which clicks and tooltips are offered.
	 */
	private final ImmutableList<OperationNodeToolBarContribution> toolbarContribs;
	private final JPanel titlePane;
	private final JLabel iconLabel, nameLabel;
	private final OperationWrapper dataObject;
	private final WrapperListener wrapperListener;

	public AbstractOperationNodeUi(Graph2D g, OperationWrapperNode node) {
		super(g);
		this.node = node;

		dataObject = node.getDataObject();
		iconLabel = createIconLabel();
		nameLabel = createNameLabel();
		// Must be set before buildTitlePane, which reads each contribution's UI along with both
		// labels and titlePane.
		toolbarContribs = createToolbarContribs(node);
		titlePane = createTitlePane();
		buildTitlePane();
		wrapperListener = new WrapperListener();

		// One listener object serves both registrations, so dispose has to remove it from the
		// wrapper and from the operation.
		node.getDataObject().addPropertyChangeListener(wrapperListener);
		getOperation().addValidationListener(wrapperListener);

		setOpaque(false);
		setSelected(false);
	}

	//<editor-fold desc="Creation">
	private ImmutableList<OperationNodeToolBarContribution> createToolbarContribs(OperationWrapperNode node) {
		ImmutableList.Builder<OperationNodeToolBarContribution> list = ImmutableList.builder();

		list.add(new ScheduleIndicator(this));
		// The wizard indicator is added only for activities that implement the Salesforce partner
		// wizard, so the list holds four or five entries.
		if (node.getDataObject().getActivity().isImplementingSalesforcePartnerWizard())
			list.add(new SfdcWizardIndicator(this));
		list.addAll(Arrays.<OperationNodeToolBarContribution>asList(
						new HttpEndpointIndicator(this),
						new OptionsButton(this)));
		list.add(createToggleButton());

		return list.build();
	}
	//</editor-fold>

	//<editor-fold desc="Node Access">
	@Override
	public final OperationWrapperNode getNodeObject() {
		return node;
	}

	@Override
	public void dispose() {
		// The finally block makes super.dispose run even if removing a listener throws.
		try {
			node.getDataObject().removePropertyChangeListener(wrapperListener);
			getOperation().removeValidationListener(wrapperListener);
		} finally {
			super.dispose();
		}
	}

	private Operation getOperation() {
		return node.getDataObject().getActivity();
	}
	//</editor-fold>

	//<editor-fold desc="Layout">
	@Override
	public boolean isResizable() {
		return true;
	}

	@Override
	public Dimension getMinimumSize() {
		// Minimum equals preferred here, so layouts don't shrink the node below what its title bar
		// asks for; subclasses may override this.
		return getPreferredSize();
	}
	//</editor-fold>

	//<editor-fold desc="Events">
	public boolean handleMouseEvent(MouseEvent ev) {
		// Only MOUSE_CLICKED events reach the contributions, and the first one that returns true
		// consumes the event so later ones are not asked. Every other event type returns false.
		if (ev.getID() == MouseEvent.MOUSE_CLICKED)
			for (OperationNodeToolBarContribution c : toolbarContribs)
				if (c.handleMouseEvent(ev))
					return true;
		return false;
	}
	//</editor-fold>

	//<editor-fold desc="Tooltips">
	public String getToolTipText(MouseEvent ev) {
		// ev.getPoint() returns a new Point, so translating p leaves the event's own point
		// untouched for the contribution checks below.
		Point p = ev.getPoint();

		p.translate(-iconLabel.getX(), -iconLabel.getY());
		if (iconLabel.contains(p))
			return getIconToolTip();

		p.translate(-nameLabel.getX(), -nameLabel.getY());
		if (nameLabel.contains(p))
			return ToolTipStringFactory.getToolTip(getOperation());

		// Contributions are asked in list order with the untranslated event point, and the first
		// contributor wins. Null means no tooltip.
		for (OperationNodeToolBarContribution c : toolbarContribs)
			if (c.isToolTipContributor(ev.getPoint()))
				return c.getToolTipText();

		return null;
	}

	private String getIconToolTip() {
		// A VALID status gives one plain sentence. Any other status builds an HTML list with one
		// item per message, e.g. two messages yield a bold heading and a two-item unordered list.
		ValidationResult result = getOperation().getCurrentValidationResult();
		if (result.status() == ValidationStatus.VALID)
			return "This " + EntityType.Operation.toString() + " is valid.";

		StringBuilder html = new StringBuilder("<html>");
		html.append("<b>Validation Problems:</b><br>");
		HtmlListGenerator list = HtmlListGenerator.unordered();
		for (ValidationMessage message : result.allMessages())
			list.newItem().escapeAndAdd(message.message());
		html.append(list.toHtml());

		html.append("</html>");

		return html.toString();
	}
	//</editor-fold>

	//<editor-fold desc="Drawing">
	@Override
	public void doLayout() {
		super.doLayout();
		// The title pane is laid out in the same pass, so its labels have current bounds for the
		// tooltip hit tests above.
		titlePane.doLayout();
	}
	//</editor-fold>

	//<editor-fold desc="Editing">
	@Override
	public GraphNodeEditor getEditor() {
		// A new editor on each call, placed over the name label's position at that moment.
		return new NameEditor();
	}
	//</editor-fold>

	//<editor-fold desc="Subclasses">
	protected final JLabel getNameLabel() {
		return nameLabel;
	}

	protected final JComponent getTitlePane() {
		return titlePane;
	}

	protected abstract Icon getToggleButtonIcon();

	protected abstract String getToggleButtonToolTip();

	protected abstract void handleToggleButtonClick();
	//</editor-fold>

	//<editor-fold desc="Name Change">
	private void nameChanged(String newName) {
		// revalidate plus an immediate doLayout resize the labels now. The full graph repaint is
		// deferred with invokeLater so it runs after events already queued.
		nameLabel.setText(newName);
		revalidate();
		doLayout();
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				getGraph().repaint();
			}
		});
	}
	//</editor-fold>

	//<editor-fold desc="UI Creation">
	private JLabel createNameLabel() {
		JLabel label = TITLE_STYLE.makeLabel(dataObject.getName());
		// A zero minimum size lets the box layout shrink the name below its text width when space
		// is short.
		label.setMinimumSize(new Dimension());
		return label;
	}

	private OperationNodeToolBarContribution createToggleButton() {
		// Forwards the icon and the click to this node's abstract methods, so each subclass
		// decides what the toggle shows and does.
		return new NodeExpansionToggleButton(this) {
			@Override
			protected Icon getToggleButtonIcon() {
				return AbstractOperationNodeUi.this.getToggleButtonIcon();
			}

			@Override
			protected void doClick() {
				AbstractOperationNodeUi.this.handleToggleButtonClick();
			}
		};
	}

	private JLabel createIconLabel() {
		// Reads the current icon on every call, so the minimum size follows icon swaps after
		// validation.
		return new JLabel(getIcon()) {
			@Override
			public Dimension getMinimumSize() {
				Icon icon = getIcon();
				return new Dimension(icon.getIconWidth(), icon.getIconHeight());
			}
		};
	}

	private Icon getIcon() {
		EntityIcons icons = EntityIcons.forType(EntityType.Operation);
		// The category comes from the operation's validation status, which is why
		// validationComplete re-reads this icon.
		EntityIcons.Category category = EntityIcons.Category.fromValidationStatus(getOperation().getValidationStatus());
		return icons.getIcon(category, EntityIcons.Size.LARGE);
	}

	private JPanel createTitlePane() {
		// Not double-buffered and transparent, so the node's own background shows through the
		// title bar.
		JPanel title = new JPanel(false);
		title.setOpaque(false);
		return title;
	}

	private static TextStyle createTitleStyle() {
		return TextStyle.newStyle(TextStyle.adjustSize(TextStyles.InfoText, 2), Font.BOLD);
	}
	//</editor-fold>

	//<editor-fold desc="Rendering">
	private void buildTitlePane() {
		BoxBuilder b = BoxBuilder.horizontal(titlePane);

		List<Component> toolbar = Lists.newArrayList();
		for (OperationNodeToolBarContribution c : toolbarContribs)
			toolbar.add(c.getUi());

		// Icon and name sit 10 apart, then a rigid gap of 20, then glue that pushes the toolbar to
		// the right edge, with toolbar items 5 apart.
		b.addAllWithSpace(10, iconLabel, nameLabel)
				.rigid(20)
				.glue()
				.addAllWithSpace(5, toolbar);
	}
	//</editor-fold>

	//<editor-fold desc="Inner Classes">
	private class WrapperListener implements PropertyChangeListener, ValidationListener {
		@Override
		public void propertyChange(PropertyChangeEvent ev) {
			String name = ev.getPropertyName();
			// A name change updates the label and rebuilds the title pane, then returns early so
			// the contributions are not checked.
			if ("name".equals(name)) {
				nameChanged((String) ev.getNewValue());
				rebuildTitlePane();
				return;
			}

			// Otherwise the first contribution affected by the property triggers one rebuild and
			// repaint. Properties that no contribution cares about are ignored.
			for (OperationNodeToolBarContribution c : toolbarContribs)
				if (c.isAffectedByProperty(name)) {
					rebuildTitlePane();
					getGraph().repaint();
					return;
				}
		}

		@Override
		public void validationComplete(IntegrationData data, ValidationResult newResult) {
			// Validation can complete off the event thread, so the icon swap and repaint go
			// through runOnEventThread.
			UiUtils.runOnEventThread(new Runnable() {
				@Override
				public void run() {
					iconLabel.setIcon(getIcon());
					getGraph().repaint();
				}
			});
		}

		private void rebuildTitlePane() {
			UiUtils.runOnEventThread(new Runnable() {
				@Override
				public void run() {
					// buildTitlePane only appends, so the old children must be removed first or
					// every component would appear twice.
					titlePane.removeAll();
					buildTitlePane();
				}
			});
		}
	}

	private class NameEditor extends EntityNodeNameEditor {
		public NameEditor() {
			super(node, getOperation());

			// The name label's origin is converted into this node's coordinates, so the edit field
			// opens on top of the label.
			setOffset(SwingUtilities.convertPoint(nameLabel, new Point(), AbstractOperationNodeUi.this));
		}

		@Override
		protected void prepareField(JTextField field) {
			super.prepareField(field);

			// The field starts with the wrapper's current name.
			field.setText(node.getDataObject().getName());

			Dimension labelSize = nameLabel.getSize();
			Dimension pref = field.getPreferredSize();
			// Width is at least 75 or the label width, and height is at least the label height.
			// For a 40×18 label and a 60×20 preferred field, the field becomes 75×20.
			pref.width = Math.max(labelSize.width, 75);
			pref.height = Math.max(labelSize.height, pref.height);
			field.setSize(pref);
		}
	}
	//</editor-fold>
}
