/*
 * Shows a captioned row of check boxes, one for each supported relative position, and writes the
 * set of checked boxes back to the model after each click. The boxes are built once in the
 * constructor from the model's supported and selected positions at that moment. Later changes to
 * the model are not pushed back into the boxes.
 */
package org.alrania.integration.client.plugin.ui.pipeline.selector;

import com.google.common.collect.Maps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;

import org.alrania.collections.EnumSets;
import org.alrania.integration.client.plugin.ui.resources.PluginUiResources;
import org.alrania.integration.plugin.pipeline.RelativePosition;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.OneRowPanel;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaCheckBox;

final class RelativePositionSelector implements UiProvider {

	private final PluginPositionSelectorModel model;
	/**
	 * Insertion order follows the EnumSet, which iterates in declaration order, so the layout and
	 * requestFocus both follow that order.
	 */
	private final Map<RelativePosition, JCheckBox> checkBoxes;

	public RelativePositionSelector(PluginPositionSelectorModel model) {
		this.model = model;
		this.checkBoxes = Maps.newLinkedHashMap();

		createCheckBoxes(model.getSupportedRelativePositions(),
				model.getSelectedRelativePositions());
	}

	private void createCheckBoxes(
			EnumSet<RelativePosition> supportedPositions,
			EnumSet<RelativePosition> selectedPositions) {

		ActionListener selectionHandler = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectionChanged();
			}
		};

		for (RelativePosition position : supportedPositions) {

			JCheckBox checkBox = new KongaCheckBox(position.toString(), selectedPositions.contains(position));
			checkBox.addActionListener(selectionHandler);
			this.checkBoxes.put(position, checkBox);
		}
	}

	/**
	 * Rebuilds the whole selection from every checked box, not only the clicked one, so the model
	 * always mirrors the full state of the boxes.
	 */
	private void selectionChanged() {
		Map<RelativePosition, JCheckBox> map = Maps.filterValues(checkBoxes,
				ButtonUtils.TOGGLE_BUTTON_SELECTED);

		Set<RelativePosition> positions = map.keySet();

		EnumSet<RelativePosition> enumSet = EnumSets.copyOf(positions,
				RelativePosition.class);

		model.setSelectedRelativePositions(enumSet);
	}

	@Override
	public void decorate(UiCanvas canvas) {
		new Layout().decorate(canvas);
	}

	/**
	 * Focuses the first box in declaration order; with no supported positions the iterator is
	 * empty and next() throws NoSuchElementException.
	 */
	public void requestFocus() {
		checkBoxes.values().iterator().next().requestFocusInWindow();
	}

	/**
	 * Built anew on each decorate call, and the same check box instances are added to each new
	 * row.
	 */
	private class Layout {

		private final OneRowPanel row;

		public Layout() {
			row = new OneRowPanel();
			row.setAnchor(OneRowPanel.WEST);
			row.withInsets(0, 0, 0, 10);

			layoutCaption();
			layoutCheckBoxes();
		}

		public void decorate(UiCanvas canvas) {
			row.decorate(canvas);
		}

		private void layoutCaption() {
			String text = PluginUiResources
					.getString("PipelinePlugin.RelativePositionSelector.Caption");

			row.add(text);
		}

		private void layoutCheckBoxes() {
			for (JCheckBox checkBox : checkBoxes.values()) {
				row.add(checkBox);
			}
		}
	}
}
