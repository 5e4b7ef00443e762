/*
 * Shows a label and a toggle button that reveal or hide a prebuilt options panel under the row.
 * The button swaps between an expand and a collapse action. Each action defers its layout change
 * to the event queue, fills or empties the center and south of a shared border-layout container,
 * and refreshes it. Expanding also moves focus into the options.
 */
package com.alrania.integration.client.ui.sfdc.page;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JSeparator;

import org.alrania.ui.Empty;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiProviderAdapter;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.label.KongaLabel;

/**
 * An expandable panel that holds the advanced options.
 */
public final class OptionsExpansionPanel {

	/**
	 * The options UI is built once here and reused on every expansion; focus requests go to the
	 * options panel itself.
	 */
	public OptionsExpansionPanel(OptionsPanel optionsPanel){
		this.optionsLayout = new UiProviderAdapter(optionsPanel.getUi()){
			@Override
			public void requestFocus() {
				optionsPanel.requestFocus();
			}
		};
	}

	public void layoutIn(TwoColumnLayout layout){
		layout.addRow(layoutLabel(), container.container());
	}

	private JComponent layoutLabel(){
		KongaLabel result = KongaLabel.withMnemonic("Advanced &Options");
		result.setLabelForButton(expander);
		return Horizontal.box().of(result, expander)
			.deeplyNonOpaque()
			.container();
	}

	private final BorderLayoutBuilder container = new BorderLayoutBuilder().nonOpaque();
	private final UiProvider optionsLayout;
	/**
	 * expandAction must be initialized before expander, which is created with it, so the panel
	 * starts collapsed.
	 */
	private final ExpandAction expandAction = new ExpandAction();
	private final CollapseAction collapseAction = new CollapseAction();
	private final KongaButton expander = new KongaButton(expandAction).makeToolbarButton();

	private class ExpandAction extends AbstractAction{

		public ExpandAction() {
			super("", UiResourceBundle.getIcon("DropDownCollapsedRight.16"));
		}

		@Override
		public void actionPerformed(ActionEvent ev) {
			// invokeLater runs the change after the current event has been handled.
			EventQueue.invokeLater(new Runnable(){
				@Override
				public void run() {
					expand();
				}
			});
		}

		private void expand(){
			expander.setAction(collapseAction);
			// A new separator with 12 below is made on each expansion and removed along with the
			// center on collapse.
			JSeparator separator = new JSeparator();
			separator.setBorder(Empty.border(0, 0, 12, 0));
			container.center(optionsLayout).south(separator);
			container.refreshLayout();
			// Focus goes to the options only after the layout has been refreshed.
			optionsLayout.requestFocus();
		}
	}

	private class CollapseAction extends AbstractAction{

		public CollapseAction() {
			super("", UiResourceBundle.getIcon("DropDownExpanded.16"));
		}

		@Override
		public void actionPerformed(ActionEvent ev) {
			EventQueue.invokeLater(new Runnable(){
				@Override
				public void run() {
					collapse();
				}
			});
		}

		private void collapse(){
			expander.setAction(expandAction);
			container.removeCenter();
			container.removeSouth();
			container.refreshLayout();
		}
	}

}
