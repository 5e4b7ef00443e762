package org.alrania.application.ui.widget;

import com.google.common.collect.Lists;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.widget.button.KongaToggleButton;
import org.alrania.ui.widget.panel.InvisiblePanel;

/**
 * Wraps a {@link HideableSplitPane} and facilitates the collapsing of sections,
 * which are shown and hidden using buttons.
 * 
 * <p>
 * Example layout:
 * </p>
 * 
 * <pre>
 * +------------------------------------------+
 * | +-------+--------------------------------+
 * | | [ S ] | [-----------------==----------] |
 * | +-------+--------------------------------+
 * | | [ D ] |                                |
 * | +-------+                                |
 * | | [ H ] |                                |
 * | +-------+--------------------------------+
 * </pre>
 * 
 * @see HideableSplitPane
 */
public final class SectionedSplitPane implements UiProvider {

	/**
	 * Rebuilding the parent frees this field for reuse; the divider stays hidden until a section
	 * is shown.
	 */
	private final HideableSplitPane splitPane;
	private final Orientation orientation;
	/**
	 * The buttons and selectors lists run in parallel: the entries at index i belong to section i.
	 */
	private final List<JToggleButton> buttons;
	private final List<Selector> selectors;
	
	private boolean opaque;
	private Color background;
	private Border controlPanelBorder;
	private boolean includeControlPanelInLayout;
	
	/**
	 * @param splitPane The split pane in which sections are added and hidden on
	 * demand. The split divider is hidden. Cannot be null.
	 */
	public SectionedSplitPane(final HideableSplitPane splitPane) {
		this.splitPane = splitPane;
		this.splitPane.setDividerHidden(true);
		// This throws a RuntimeException for an unsupported orientation or sign, so construction
		// fails early.
		this.orientation = Orientation.fromSplitPane(splitPane);
		this.buttons = Lists.newArrayList();
		this.selectors = Lists.newArrayList();
		this.opaque = true;
		this.controlPanelBorder = new BorderBuilder()
			.rounded(6, 6, Color.GRAY)
			.empty(4, 2, 4, 2);
		this.includeControlPanelInLayout = true;
	}
	
	/**
	 * @return the {@code HideableSplitPane}
	 */
	public HideableSplitPane getSplitPane() {
		return splitPane;
	}
	
	/**
	 * Read only when getUi or getControlPanel builds a panel, so changes affect only panels built
	 * afterwards.
	 */
	public void setOpaque(final boolean opaque) {
		this.opaque = opaque;
	}
	
	public void setBackground(final Color background) {
		this.background = background;
	}
	
	public void setControlPanelBorder(final Border controlPanelBorder) {
		this.controlPanelBorder = controlPanelBorder;
	}

	/**
	 * Adds a new section to the list of collapsable sections.
	 * 
	 * @param label the label shown on the button
	 * @param icon the icon shown on the button
	 * @param component the component displayed in the split pane when activating
	 * the section
	 * @return a "selector" object for setting the tool tip and accelerator of
	 * the section
	 */
	public Selector addSection(final String label, final Icon icon, final JComponent component) {
		return addSection(label, icon, new BorderLayoutBuilder(component));
	}

	/**
	 * Adds a new section to the list of collapsable sections.
	 * 
	 * @param label the label shown on the button
	 * @param icon the icon shown on the button
	 * @param provider the provider of the component displayed in the split pane
	 * when activating the section
	 * @return a "selector" object for setting the tool tip and accelerator of
	 * the section
	 */
	public Selector addSection(final String label, final Icon icon, final UiProvider provider) {
		// The index is taken before the button is added, so the first section is 0, which matches
		// toggleSection and showSection.
		final int index = buttons.size();
		final SectionToggleAction action = new SectionToggleAction(label, icon, provider, index);
		
		final KongaToggleButton button = new KongaToggleButton(action);
		buttons.add(button);
		
		final Selector selector = new Selector(button);
		selectors.add(selector);
		return selector;
	}
	
	/**
	 * @return {@code true} if no sections have been added, {@code false}
	 * otherwise
	 */
	public boolean isEmpty() {
		return buttons.isEmpty();
	}
	
	/**
	 * Returns the number of sections.
	 */
	public int getSectionCount() {
		return buttons.size();
	}
	
	/**
	 * Shows the section if it is hidden, and vice versa.
	 * 
	 * @param index the zero-based section number
	 */
	public void toggleSection(final int index) {
		// doClick goes through the button's action, so this takes the same show or hide path as a
		// user click.
		buttons.get(index).doClick();
	}
	
	/**
	 * Shows the section.
	 * 
	 * @param index the zero-based section number
	 */
	public void showSection(final int index) {
		final JToggleButton button = buttons.get(index);
		// Clicking an already selected button would hide the section, so the click is skipped in
		// that case.
		if (!button.isSelected()) {
			button.doClick();
		}
	}
	
	/**
	 * Assigns the accelerator CTRL-1, CTRL-2, CTRL-3, etc. to the first nine
	 * sections to quickly switch between sections.
	 */
	public void useSelectorIndexAsShortcut() {
		// Limited to nine because '1' + i gives the digits '1' to '9' for i = 0 to 8; for example,
		// i = 2 gives Ctrl-3.
		for (int i = 0; i < selectors.size() && i < 9; i++) {
			final Selector selector = selectors.get(i);
			selector.setAccelerator(KeyUtils.getCtrlDown('1' + i));
		}
	}
	
	public JComponent getUi() {
		// With no sections, or with the control panel excluded, the bare split pane is returned
		// and the buttons can be placed through getControlPanel.
		return !isEmpty() && includeControlPanelInLayout
			? orientation.layout(
				splitPane, buttons, opaque, background, controlPanelBorder)
			: splitPane;
	}
	
	@Override
	public void decorate(final UiCanvas canvas) {
		canvas.display(getUi());
	}
	
	@Override
	public void requestFocus() {
		if (!buttons.isEmpty()) {
			buttons.get(0).requestFocusInWindow();
		}
	}
	
	public JComponent getControlPanel() {
		return orientation.getControlPanel(
			buttons, opaque, background, controlPanelBorder);
	}
	
	public void setIncludeControlPanelInLayout(final boolean includeControlPanelInLayout) {
		this.includeControlPanelInLayout = includeControlPanelInLayout;
	}
	
	/**
	 * Selects a particular section in the sectioned split pane.
	 */
	public static final class Selector {
		
		private final JToggleButton toggle;
		private Action shortcut;
		
		/**
		 * Constructs a new selector.
		 * 
		 * @param toggle the toggle button which is pressed to activate the
		 * section
		 */
		private Selector(final JToggleButton toggle) {
			this.toggle = toggle;
		}
		
		public void setToolTip(final String toolTip) {
			toggle.setToolTipText(toolTip);
		}
		
		/**
		 * Attaches an accelerator to the selector in order to activate the
		 * section using keyboard shortcuts.
		 */
		public void setAccelerator(final KeyStroke accelerator) {
			// The binding fires wherever focus is inside the window, not only when the toggle
			// button has focus.
			final int condition = JComponent.WHEN_IN_FOCUSED_WINDOW;
			
			// The previous binding is removed so only the latest accelerator stays active.
			if (shortcut != null) {
				ActionKeyBinding.uninstall(shortcut, toggle, condition);
			}
			
			shortcut = new AbstractAction() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					// Clicking the button keeps its selected state and the shown section in step.
					toggle.doClick();
				}
			};
			
			shortcut.putValue(Action.ACCELERATOR_KEY, accelerator);
			ActionKeyBinding.install(shortcut, toggle, condition);
		}
		
	}
	
	/**
	 * Toggles a particular section in the split pane.
	 */
	private class SectionToggleAction extends AbstractAction {
		
		private final UiProvider section;
		private final int index;
		
		private int lastDividerLocation;
		
		/**
		 * @param label the label shown on the button
		 * @param icon the icon shown on the button, may be null
		 * @param section the provider of the content displayed in the split
		 * pane when the section is shown
		 * @param index the zero-based section number
		 */
		public SectionToggleAction(
				final String label, final Icon icon, final UiProvider section, final int index) {
			
			super(label, icon);
			this.section = section;
			this.index = index;
			// The toggle button syncs its selection with SELECTED_KEY, so by the time
			// actionPerformed runs it holds the state after the click.
			putValue(SELECTED_KEY, Boolean.FALSE);
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			if (isSelected()) {
				showSection();
			}
			else {
				hideSection();
			}
			UiUtils.revalidate(splitPane);
		}
		
		private boolean isSelected() {
			return Boolean.TRUE.equals(getValue(SELECTED_KEY));
		}
		
		/**
		 * The divider location is read before the divider is unhidden, so a pane that was
		 * collapsed records -1 and keeps its own location. Other sections need no hiding step,
		 * because this section replaces their component in the same slot.
		 */
		private void showSection() {
			storeDividerLocation();
			addSectionToSplitPane();
			hideOtherSections();
			restoreDividerLocation();
			giveFocusToSection();
		}
		
		private void storeDividerLocation() {
			// -1 means there is no divider location to restore
			lastDividerLocation = splitPane.isDividerHidden()
				? -1
				: splitPane.getDividerLocation();
		}
		
		private void addSectionToSplitPane() {
			if (splitPane.isDividerHidden()) {
				splitPane.setDividerHidden(false);
			}
			final JComponent component = BorderLayoutBuilder.fillWith(section);
			component.setBorder(new LineBorder(Color.GRAY));
			orientation.addToSplitPane(splitPane, component);
		}
		
		private void hideOtherSections() {
			for (int i = 0; i < buttons.size(); i++) {
				if (i != index) {
					final JToggleButton otherButton = buttons.get(i);
					// setSelected fires no action event, so the other sections' hideSection is not
					// run here.
					otherButton.setSelected(false);
				}
			}
		}
		
		private void restoreDividerLocation() {
			// When nothing was recorded, the pane's current divider location is left as it is.
			if (lastDividerLocation >= 0) {
				splitPane.setDividerLocation(lastDividerLocation);
			}
		}
		
		private void giveFocusToSection() {
			// The focus request is deferred until the pending revalidation and display of the new
			// component have run.
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					section.requestFocus();
				}
			});
		}
		
		private void hideSection() {
			// A blank label takes the section's slot, so the previous section component leaves the
			// split pane.
			orientation.addToSplitPane(splitPane, new JLabel(" "));
			splitPane.setDividerHidden(true);
		}
		
	}
	
	private enum Orientation {
		
		TOP,
		LEFT,
		BOTTOM,
		RIGHT;
		
		public static Orientation fromSplitPane(final HideableSplitPane splitPane) {
			// Sign -1 puts the sections in the first slot (top or left), and +1 puts them in the
			// second; for example, VERTICAL_SPLIT with sign -1 gives TOP.
			switch (splitPane.getOrientation()) {
			case JSplitPane.VERTICAL_SPLIT:
				switch (splitPane.getSign()) {
				case -1: return TOP;
				case +1: return BOTTOM;
				}
				break;
			case JSplitPane.HORIZONTAL_SPLIT:
				switch (splitPane.getSign()) {
				case -1: return LEFT;
				case +1: return RIGHT;
				}
				break;
			}
			// Reached for any other orientation or sign, including a sign of 0.
			throw new RuntimeException(
				"Invalid orientation/sign: " +
				splitPane.getOrientation() + "/" + splitPane.getSign());
		}
		
		public void addToSplitPane(final HideableSplitPane splitPane, final JComponent component) {
			switch (this) {
			case TOP:
				splitPane.setTopComponent(component);
				return;
			case LEFT:
				splitPane.setLeftComponent(component);
				return;
			case BOTTOM:
				splitPane.setBottomComponent(component);
				return;
			case RIGHT:
				splitPane.setRightComponent(component);
				return;
			}
		}
		
		public JComponent layout(
				final HideableSplitPane splitPane,
				final List<JToggleButton> buttons,
				final boolean opaque,
				final Color background,
				final Border controlPanelBorder) {
			
			final BorderLayoutBuilder layout = new BorderLayoutBuilder(2, 2)
				.setOpaque(opaque);
			if (background != null) {
				layout.withBackground(background);
			}
			final JComponent controlPanel =
				getControlPanel(buttons, opaque, background, controlPanelBorder);
			layout.center(splitPane);
			switch (this) {
			case TOP:
				layout.north(controlPanel);
				break;
			case LEFT:
				layout.west(controlPanel);
				break;
			case BOTTOM:
				layout.south(controlPanel);
				break;
			case RIGHT:
				layout.east(controlPanel);
				break;
			}
			return layout.container();
		}
		
		/**
		 * Each call builds a new panel around the same buttons, and since a Swing component has
		 * only one parent, the buttons move to the panel built most recently.
		 */
		private JComponent getControlPanel(
				final List<JToggleButton> buttons,
				final boolean opaque,
				final Color background,
				final Border controlPanelBorder) {
			
			final JComponent controlPanel =
				InvisiblePanel.of(layoutButtons(buttons, controlPanelBorder));
			// A non-null background forces the panel opaque whatever the opaque flag says.
			if (background != null) {
				controlPanel.setOpaque(true);
				controlPanel.setBackground(background);
			}
			else {
				controlPanel.setOpaque(opaque);
			}
			return controlPanel;
		}
		
		private JComponent layoutButtons(final List<JToggleButton> buttons, final Border border) {
			switch (this) {
			case TOP:
			case BOTTOM:
				return horizontalControlPanel(buttons, border);
			case LEFT:
			case RIGHT:
				return verticalControlPanel(buttons, border);
			default:
				throw new RuntimeException("Unexpected orientation: " + name());
			}
		} 
		
		private static JComponent verticalControlPanel(
				final List<JToggleButton> buttons, final Border controlPanelBorder) {
			
			final Grid panel = Grid.oneColumn(2).nonOpaque()
				.withBorder(controlPanelBorder);
			panel.addAll(buttons);
			final BorderLayoutBuilder layout = new BorderLayoutBuilder();
			layout
				.north(panel)
				.center(Box.createVerticalGlue())
				.nonOpaque();
			// The glue in the center keeps the buttons packed at the top of the panel.
			return layout.container();
		}
		
		private static JComponent horizontalControlPanel(
				final List<JToggleButton> buttons, final Border controlPanelBorder) {

			final Grid panel = Grid.oneRow(2).nonOpaque()
				.withBorder(controlPanelBorder)
				.withBorder(controlPanelBorder);
			panel.addAll(buttons);
			final BorderLayoutBuilder layout = new BorderLayoutBuilder();
			layout
				.north(panel)
				.center(Box.createHorizontalGlue())
				.nonOpaque();
			return layout.container();
		}
		
	}
	
}
