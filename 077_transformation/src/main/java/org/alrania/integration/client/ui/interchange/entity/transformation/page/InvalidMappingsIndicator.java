/*
 * Builds a small bar with an error label and a view-details button, visible only while the tree
 * mapper's mapping manager reports invalid mappings. The constructor registers a listener with the
 * mapping manager and applies the current list once, so the bar starts in the right state. Each
 * later change runs updateState, which sets both the bar's visibility and whether the action is
 * enabled. Pressing the button opens an InvalidMappingsViewer anchored on the button.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.page;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings.InvalidMappingsListener;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings.InvalidMappingsViewer;
import org.alrania.integration.structure.mapping.InvalidMapping;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.button.KongaButton;

public class InvalidMappingsIndicator implements UiProvider {
	private final TreeMapper treeMapper;
	private final Action viewDetailsAction;
	private final JComponent ui;
	/**
	 * Set by createUi to the view-details button; requestFocus relies on createUi having run in
	 * the constructor.
	 */
	private JComponent initialFocusOwner;
	
	public InvalidMappingsIndicator(TreeMapper treeMapper) {
		this.treeMapper = treeMapper;
		viewDetailsAction = new ViewDetailsAction();
		// The order matters: the action must exist before createUi builds a button from it, and ui
		// must exist before updateState shows or hides it.
		ui = createUi();
		treeMapper.getMappingManager().addInvalidMappingsListener(new InvalidMappingsListener() {
			@Override
			public void invalidMappingsChanged(TreeMapper treeMapper, InvalidMapping[] invalidMappings) {
				updateState(invalidMappings);
			}
		});
		// Without this initial sync, the bar would stay visible with an enabled button until the
		// first change event.
		updateState(treeMapper.getMappingManager().getInvalidMappings());
	}
	
	@Override
	public void decorate(UiCanvas canvas) {
		canvas.display(ui);
	}

	@Override
	public void requestFocus() {
		initialFocusOwner.requestFocusInWindow();
	}
	
	public void setVisible(final boolean value) {
		// The visibility change goes through runOnEventThread, so setVisible can be called from
		// any thread.
		UiUtils.runOnEventThread(new Runnable() {
			@Override
			public void run() {
				ui.setVisible(value);
				
				// Showing or hiding the bar changes the layout, so the enclosing root pane is
				// invalidated and repainted. Before the bar is placed in a window there is no root
				// pane, and this step is skipped.
				JRootPane rootPane = SwingUtilities.getRootPane(ui);
				if(rootPane != null) {
					rootPane.invalidate();
					rootPane.repaint();
				}
			}
		});
	}
	
	private void updateState(InvalidMapping[] invalidMappings) {
		// For example, an empty array hides the bar and disables the button, while an array with
		// one or more entries shows the bar and enables the button.
		boolean containsInvalidMappings = invalidMappings.length > 0;
		setVisible(containsInvalidMappings);
		viewDetailsAction.setEnabled(containsInvalidMappings);
	}
	
	private JComponent createUi() {
		KongaButton viewDetailsButton = new KongaButton(viewDetailsAction);
		initialFocusOwner = viewDetailsButton;
		BoxBuilder builder = BoxBuilder.horizontal();
		builder.strut(5);
		builder.add(createLabel());
		builder.strut(10);
		builder.add(viewDetailsButton);
		return builder.container();
	}

	private JLabel createLabel() {
		JLabel label = TextStyles.DefaultErrorText.makeLabel(Strings.get("Page.InvalidMappings.Label"));
		label.setIcon(CommonIcons.ERROR_16);
		return label;
	}
	
	private class ViewDetailsAction extends AbstractAction {
		public ViewDetailsAction() {
			super(Strings.get("Page.InvalidMappings.View"));
			putValue(SHORT_DESCRIPTION, Strings.get("Page.InvalidMappings.View.ToolTip"));
		}
		
		@Override
		public void actionPerformed(final ActionEvent e) {
			// The viewer is opened in a later EDT event rather than inside the button's own action
			// dispatch.
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					displayMappings(e);
				}
			});
		}
		
		private void displayMappings(ActionEvent e) {
			InvalidMappingsViewer viewer = new InvalidMappingsViewer(treeMapper);
			// The viewer is anchored on the source component when there is one; any other source
			// leaves the viewer without a trigger.
			if (e.getSource() instanceof JComponent) {
				viewer.setTrigger((JComponent)e.getSource());
			}
			viewer.show();
		}
	}
}
