/*
 * Builds the launcher screen as a card panel with one card per option, above a row of rounded tab
 * labels. `Tabs` keeps its labels and its option list in the same order, so an index found in one
 * picks the matching entry in the other. Selecting a tab restyles every tab, shows the card named
 * after the option and calls the option's `activated` hook. A tab can be chosen by mouse press or
 * by an Alt+mnemonic keystroke, and hovering draws an outline. On construction and on each
 * `selectDefaultOption`, the first option that can be the default is selected, otherwise the first
 * option.
 */
package org.alrania.integration.client.ui.interchange.component.launcher;

import com.google.common.collect.Lists;

import java.awt.Color;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.RoundRectangle2D;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.CardPanel;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.focus.FocusUtils;
import org.alrania.ui.widget.KongaScrollPane;
import org.alrania.ui.widget.label.KongaLabel;

final class LaunchScreen {

	private final Tabs tabs;
	
	private final JComponent contentPane;
	
	/**
	 * The same list is handed to `Tabs`, so both use one order.
	 */
	private final List<LaunchOption> options;
	
	public LaunchScreen(List<LaunchOption> options) {
		this.options = options;

		tabs = new Tabs(options);
		contentPane = BorderLayoutBuilder.fillWith(tabs);
		
		selectDefaultOption();
	}
	
	public void selectDefaultOption() {
		LaunchOption option = getDefaultOption();
		tabs.selectOption(option);
	}
	
	/**
	 * With options A (cannot be default), B (can) and C (can), this returns B. If none qualifies
	 * it returns A, and an empty list makes `get(0)` throw.
	 */
	private LaunchOption getDefaultOption() {
		for (LaunchOption option : options) {
			if (option.canBeDefaultChoice()) {
				return option;
			}
		}
		
		return options.get(0);
	}
	
	public JComponent getContentPane() {
		return contentPane;
	}
	
	public void requestFocus() {
		// Queued on the event thread, so it runs after events already pending there, such as the
		// display of the content pane.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				options.get(0).requestFocus();
			}
		});
	}
	
	private static class Tabs implements UiProvider {

		private static final int TAB_GAP = 16;

		private static final Color SELECTED_BACKGROUND = Colors.NEUTRAL_BACKGROUND;

		private static final Color UNSELECTED_BACKGROUND = new Color(181, 199, 206);

		private final List<LaunchOption> options;
		
		private final List<Tab> tabs;
		
		private final CardPanel cards;
		
		private final MouseHandler mouseHandler;
		
		public Tabs(List<LaunchOption> options) {
			this.options = options;

			tabs = Lists.newArrayList();
			cards = new CardPanel();
			mouseHandler = new MouseHandler();
			
			// Tabs and cards are added in option order, which keeps `tabs.get(i)` matched to
			// `options.get(i)`.
			for (LaunchOption option : options) {
				addOption(option);
			}
		}

		private void addOption(LaunchOption option) {
			Tab tab = createTab(option);
			tabs.add(tab);
			
			JComponent component = createContent(option);
			// `selectOption` shows the card by this same name, so each option needs a distinct
			// name.
			cards.add(component, option.getName());
		}

		private Tab createTab(LaunchOption option) {
			Tab tab = new Tab(option.getName());
			tab.setIcon(option.getIcon());
			
			FocusUtils.makeComponentMouseFocusable(tab);
			// The mnemonic is read from the label, which the `Tab` constructor has already parsed
			// from the option name.
			applyMnemonic(tab);
			
			tab.addMouseListener(mouseHandler);
			
			return tab;
		}
		
		private void applyMnemonic(final KongaLabel tab) {
			// A mnemonic of zero or less means the name marks no mnemonic, so no keystroke is
			// bound.
			if (tab.getDisplayedMnemonic() <= 0) {
				return;
			}
			
			// `WHEN_IN_FOCUSED_WINDOW` makes Alt+key fire whenever the window has focus, not only
			// when this tab does.
			InputMap inputMap = tab.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
			Object actionKey = "switch-to-tab";

			KeyStroke accelerator = KeyStroke.getKeyStroke(tab.getDisplayedMnemonic(), Event.ALT_MASK, false);
			Object registeredAction = inputMap.get(accelerator);
			// If the keystroke already resolves to a key in this map, that key is reused, so this
			// tab's action replaces whatever the action map held under it.
			if (registeredAction == null) {
				inputMap.put(accelerator, actionKey);
			} else {
				actionKey = registeredAction;
			}

			ActionMap actionMap = tab.getActionMap();
			actionMap.put(actionKey, new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					selectTab(tab);
				}
			});
		}

		private void selectTab(KongaLabel tab) {
			// Depends on the matched order of `tabs` and `options`; a label not in `tabs` gives -1
			// and `options.get` throws.
			int index = tabs.indexOf(tab);
			selectOption(options.get(index));
		}

		private JComponent createContent(LaunchOption option) {
			JComponent component = BorderLayoutBuilder.fillWith(option);

			component.setOpaque(true);
			UiUtils.setPanelBackgrounds(component, SELECTED_BACKGROUND);
			component.setBorder(Empty.border(24, 32, 20, 32));
			
			// Options that scroll themselves are returned as they are. Others are wrapped in a
			// scroll pane whose line border matches the card background.
			if (option.needsExternalScroll()) {
				KongaScrollPane scroll = new KongaScrollPane(component);
				scroll.setBorder(new LineBorder(SELECTED_BACKGROUND));
				return scroll;
			}

			return component;
		}

		public void selectOption(LaunchOption option) {
			int index = options.indexOf(option);
			
			// `indexOf` uses the option's `equals`; an option missing from the list gives -1, and
			// `tabs.get` then throws.
			decorateTabs(tabs.get(index));
			cards.show(option.getName());
			
			// Runs on every selection, including the first one made from the `LaunchScreen`
			// constructor before the screen is displayed.
			option.activated();
		}

		private void decorateTabs(JLabel selectedTab) {
			for (Tab tab : tabs) {
				// Compared by reference, so exactly one tab ends up selected.
				tab.setSelected(tab == selectedTab);
			}
		}

		@Override
		public void decorate(UiCanvas canvas) {
			BoxBuilder tabPane = layoutTabs();
			
			BorderLayoutBuilder layout = new BorderLayoutBuilder();
			layout.center(cards);
			// The tab row sits below the cards.
			layout.south(tabPane);
			layout.decorate(canvas);
		}

		private BoxBuilder layoutTabs() {
			return Horizontal.box()
				.topAligned()
				.withBorder(Empty.border(0, 8, 16, 0))
				.withBackground(Colors.ALRANIA_BLUE)
				.addAllWithSpace(TAB_GAP, tabs);
		}
		
		@Override
		public void requestFocus() {
			tabs.get(0).requestFocusInWindow();
		}

		private class MouseHandler extends MouseAdapter {
			@Override
			public void mouseEntered(MouseEvent e) {
				// This handler is attached only to `Tab` instances, so the cast holds.
				Tab tab = (Tab) e.getComponent();
				tab.setHighlighted(true);
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				Tab tab = (Tab) e.getComponent();
				tab.setHighlighted(false);
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				Tab tab = (Tab) e.getComponent();
				// Selection happens on press, not on a full click.
				selectTab(tab);
			}
		}
		
		private static class Tab extends KongaLabel {
			
			private static final TextStyle SELECTED_STYLE = WizardStyleSheet.CAPTION_STYLE;
			
			private static final TextStyle UNSELECTED_STYLE = TextStyle.adjustSize(SELECTED_STYLE, -2);
			
			private static final Border SELECTED_BORDER = Empty.border(12);
			
			private static final Border UNSELECTED_BORDER = Empty.border(8);
			
			private static final Color SELECTED_HIGHLIGHT = Color.LIGHT_GRAY;
			
			private static final Color UNSELECTED_HIGHLIGHT = Color.GRAY;
			
			private boolean selected;
			
			private boolean highlighted;
			
			public Tab(String displayStringWithMnemonic) {
				super(UiResourceBundle.MNEMONIC_FACTORY.fromString(displayStringWithMnemonic));
			}
			
			public void setSelected(boolean selected) {
				this.selected = selected;
				// Selecting clears the hover outline, so the newly selected tab shows none even
				// while the pointer is still over it.
				if (selected) {
					highlighted = false;
				}
				
				(selected ? SELECTED_STYLE : UNSELECTED_STYLE).makeOver(this);
				// A selected tab gets the caption style and a larger empty border, while an
				// unselected one uses text two sizes smaller and the smaller border.
				setBorder(selected ? SELECTED_BORDER : UNSELECTED_BORDER);
				
				repaint();
			}
			
			public void setHighlighted(boolean highlighted) {
				this.highlighted = highlighted;
				repaint();
			}
			
			@Override
			protected void paintComponent(Graphics g) {
				Graphics2D g2 = (Graphics2D) g;
				// The colour and rendering hints are saved so they can be restored before the
				// label paints its text, keeping the shape's anti-aliasing out of
				// `super.paintComponent`.
				Color color = g2.getColor();
				RenderingHints renderingHints = g2.getRenderingHints();

				g2.setColor(selected ? SELECTED_BACKGROUND : UNSELECTED_BACKGROUND);
				UiUtils.makeAntiAliased(g2);
				// Uses 8-pixel corner arcs, with a width of one less than the component. The
				// square band from `drawTopPart` then covers the top corners, so only the bottom
				// corners stay rounded.
				Shape bgShape = new RoundRectangle2D.Double(0, 0, getWidth() - 1, getHeight(), 8, 8);
				g2.fill(bgShape);
				
				g2.setRenderingHints(renderingHints);
				// `drawTopPart` paints with the background colour still set on `g2`, so it must
				// come before the saved colour is restored.
				drawTopPart(g2);
				g2.setColor(color);
				
				super.paintComponent(g2);

				if (highlighted) {
					// Inset by 4 pixels on each side, so the outline sits inside the rounded
					// background.
					RoundRectangle2D.Double highlightShape = new RoundRectangle2D.Double(4, 4, getWidth() - 8, getHeight() - 8, 8, 8);
					UiUtils.makeAntiAliased(g2);
					g2.setColor(selected ? SELECTED_HIGHLIGHT : UNSELECTED_HIGHLIGHT);
					g2.draw(highlightShape);
					
					g2.setColor(color);
					g2.setRenderingHints(renderingHints);
				}
			}
			
			private void drawTopPart(Graphics2D g2) {
				// Unselected tabs start the 10-pixel band 2 pixels lower and fill those top 2
				// pixels with a darker line instead. Selected tabs start at 0 with no line.
				int top = selected ? 0 : 2;
				g2.fill(new Rectangle(0, top, getWidth() - 1, 10));

				if (!selected) {
					Rectangle delLine = new Rectangle(0, 0, getWidth() - 1, 2);
					g2.setColor(UNSELECTED_BACKGROUND.darker());
					g2.fill(delLine);
				}
			}
		}
	}
}
