/*
 * Builds the launch panel for connector categories, turning each category into a ButtonGrid
 * through the given EntityConfigLookup. decorate places an orange caption with title and icon
 * above the button area. With one or two categories all grids sit side by side in one centred row;
 * with more, a column of toggle buttons chooses which single grid a card panel shows, and that
 * choice is saved in preferences and restored on the next build. Listeners passed to
 * addActionListener are registered on every grid.
 */
package org.alrania.integration.client.ui.interchange.connect;

import static org.alrania.ui.layout.GridBagLayoutPanel.Anchor.CENTER;
import static org.alrania.ui.layout.GridBagLayoutPanel.Anchor.EAST;
import static org.alrania.ui.layout.GridBagLayoutPanel.Anchor.WEST;
import static org.alrania.ui.layout.GridBagLayoutPanel.Fill.BOTH;
import static org.alrania.ui.layout.GridBagLayoutPanel.Fill.HORIZONTAL;
import static org.alrania.ui.layout.GridBagLayoutPanel.Fill.NONE;

import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.integration.client.ui.interchange.TopLevelEntityCategory;
import org.alrania.integration.client.ui.interchange.TopLevelEntityCategory.ButtonGrid;
import org.alrania.integration.client.ui.interchange.entity.EntityConfigLookup;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.icons.ArrowRightIcon;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.CaptionLayout;
import org.alrania.ui.layout.CardPanel;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.layout.NColumnPanel;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.util.preference.KongaPreferences;

/**
 * Launch screen for Alrania Connect.
 */
public final class ConnectLaunchScreen implements UiProvider {

	/**
	 * One grid per category in the categories' iteration order, built once so both layouts and the
	 * registered listeners use the same instances.
	 */
	private final ImmutableList<ButtonGrid> sections;
	private final String title;
	private final Icon icon;

	public ConnectLaunchScreen(
		final EntityConfigLookup configLookup,
		Iterable<TopLevelEntityCategory> categories,
		String title,
		Icon icon)
	{
		this.sections = FluentIterable.from(categories)
			.transform(new Function<TopLevelEntityCategory, ButtonGrid>() {
				@Override public ButtonGrid apply(TopLevelEntityCategory category) {
					return category.toButtonGrid(configLookup);
				}
			})
			.toImmutableList();
		this.title = title;
		this.icon = icon;
	}

	@Override public void decorate(UiCanvas canvas) {
		BorderLayoutBuilder layout = new BorderLayoutBuilder(0, 10);
		layout.withBackground(Colors.NEUTRAL_BACKGROUND);

		JComponent cards = layoutButtons();
		layout.north(getCaption()).center(cards);

		layout.decorate(canvas);
	}

	protected JComponent layoutButtons() {
		// For example, two sections give the single centred row, while three give the selector
		// with cards.
		if (sections.size() <= 2)
			return new FewCategoriesLayout().get();
		else
			return new ManyCategoriesLayout().get();
	}

	private JComponent getCaption() {
		JLabel caption = WizardStyleSheet.SECTION_STYLE.makeLabel(title);
		caption.setForeground(Color.WHITE);
		caption.setIcon(icon);

		BorderLayoutBuilder layout = new BorderLayoutBuilder();
		layout.withBackground(Colors.ALRANIA_ORANGE);
		layout.north(caption);
		layout.withBorder(Empty.border(8));

		return layout.container();
	}

	@Override public void requestFocus() {
		// Requires at least one category, since get(0) on an empty ImmutableList throws
		// IndexOutOfBoundsException.
		sections.get(0).requestFocus();
	}

	public void addActionListener(ActionListener listener) {
		// Registered on each grid, so a listener added here hears actions from every category,
		// including ones on cards not currently shown.
		for (ButtonGrid section : sections) {
			section.addActionListener(listener);
		}
	}

	/**
	 * Layout when there are just 1 or 2 categories.
	 */
	private class FewCategoriesLayout {
		public JComponent get() {
			// Every grid goes into one row; the glue on both sides of the horizontal box centres
			// it, and placing the box north keeps it at its preferred height at the top.
			Grid grid = Grid.oneRow(20)
				.withBackground(Colors.NEUTRAL_BACKGROUND)
				.withBorder(Empty.border(4, 10, 8, 10))
				.addAll(sections);

			BoxBuilder centering = BoxBuilder.horizontal()
				.nonOpaque()
				.glue()
				.add(grid)
				.glue();

			return new BorderLayoutBuilder().north(centering).nonOpaque().container();
		}
	}

	/**
	 * Layout when there are more than 2 categories, shown one at a time through a selector.
	 */
	private class ManyCategoriesLayout {

		/**
		 * Three columns hold selector, arrow and cards: the outer two fill and share spare width
		 * and height equally, while the centred arrow column gets no weight; columns 0 and 1 each
		 * get a 32-pixel right inset.
		 */
		private final NColumnPanel layout = new NColumnPanel(3)
			.setFills(BOTH, NONE, BOTH)
			.setXWeights(0.5, 0, 0.5)
			.setYWeights(1, 0, 1)
			.setAnchors(WEST, CENTER, EAST)
			.setInsets(0, new Insets(0, 0, 0, 32))
			.setInsets(1, new Insets(0, 0, 0, 32))
			.withBackground(Colors.NEUTRAL_BACKGROUND)
			.withBorder(Empty.border(4, 10, 8, 10));

		private final CardPanel cards = new CardPanel();
		/**
		 * Preference key, under the ConnectLaunchScreen node, holding the name of the last shown
		 * category.
		 */
		private final String lastSelectionKey = "lastSelection";

		public ManyCategoriesLayout() {
			// Cards must exist before layoutSelectors runs, because it clicks the restored button,
			// whose CardListener shows a card by name.
			createCards();
			JComponent selector = layoutSelectors();

			layout.addRow(
				selector,
				new JLabel(new ArrowRightIcon(24, 32, Color.DARK_GRAY)),
				cards);
		}

		private void createCards() {
			for (ButtonGrid section : sections) {
				String name = section.getName();
				OneColumnPanel card = new OneColumnPanel()
					.withBackground(Colors.NEUTRAL_BACKGROUND);

				// Blank rows above and below take half the spare height each (weight 0.5),
				// centring the section vertically, while the section row has weight 0 and fills
				// only horizontally.
				card.setWeightX(1);
				card.setWeightY(0.5);
				card.setFill(BOTH);
				card.add(" ");

				card.setWeightY(0);
				card.setFill(HORIZONTAL);
				card.add(section);

				card.setWeightY(0.5);
				card.setFill(BOTH);
				card.add(" ");

				// The card is keyed by section name, which must match the selector button's text
				// for cards.show to find it.
				cards.add(card, name);
			}
		}

		private JComponent layoutSelectors() {
			String lastSelectionText = KongaPreferences.getPreferences(ConnectLaunchScreen.class)
				.getString(lastSelectionKey, sections.get(0).getName());
			JToggleButton lastSelectionButton = null;

			List<JToggleButton> selectors = new ArrayList<>();

			for (ButtonGrid section : sections) {
				String name = section.getName();
				JToggleButton button = new JToggleButton(name, section.getIcon());
				button.setHorizontalAlignment(SwingConstants.LEADING);
				WizardStyleSheet.SMALL_CAPTION_STYLE.makeOver(button);

				selectors.add(button);
				// If no button matches, for instance when the stored name is no longer among the
				// sections, the first button is used below.
				if (name.equals(lastSelectionText)) {
					lastSelectionButton = button;
				}
			}
			// Listeners and mutual exclusion are installed before the click below, so that click
			// shows its card and deselects the others.
			ButtonUtils.addActionListener(new CardListener(), selectors);
			ButtonUtils.makeMutuallyExclusive(selectors);

			if (lastSelectionButton == null) {
				lastSelectionButton = selectors.get(0);
			}
			// doClick selects the button and fires CardListener, which shows the matching card and
			// writes the same name back to preferences.
			lastSelectionButton.doClick();

			JComponent container = CaptionLayout.of(
				WizardStyleSheet.MEDIUM_CAPTION_STYLE.makeLabel("Select Connector:"),
				Grid.oneColumn(16)
					.of(selectors)
					.withBorder(new TitledBorder("")))
				.deeplyNonOpaque()
				.container();

			return container;
		}

		public JComponent get() {
			return layout.container();
		}

		private class CardListener implements ActionListener {
			@Override public void actionPerformed(ActionEvent e) {
				JToggleButton selector = (JToggleButton) e.getSource();
				String text = selector.getText();

				// Relies on the button text equalling the card name given in createCards.
				cards.show(text);

				KongaPreferences.getPreferences(ConnectLaunchScreen.class)
					.putString(lastSelectionKey, text);
			}
		}
	}
}
