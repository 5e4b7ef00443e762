/*
 * Shows the supported NetSuite query page sizes in a labelled combo box and binds its selection to
 * the model's "pageSize" property. The default size is rendered as a fixed phrase, and reads of
 * the selection fall back to the default when the box holds anything other than a page size.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard;

import com.google.common.base.Preconditions;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteQueryPageSize;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.property.Binding;
import org.alrania.ui.property.SingleSelectionBinding;
import org.alrania.ui.widget.combobox.ComboBoxSelectionSource;
import org.alrania.ui.widget.combobox.KongaComboBox;
import org.alrania.ui.widget.label.KongaLabel;

final class PageSizeSelector implements UiProvider {

	private final KongaComboBox dropdown = createDropdown();

	private static KongaComboBox createDropdown() {
		KongaComboBox dropdown = new KongaComboBox(NetSuiteQueryPageSize.getSupportedSizes());
		// Caps the visible rows at 16; with, say, 5 supported sizes, all 5 are shown.
		dropdown.setMaximumRowCount(Math.min(16, dropdown.getItemCount()));
		// Swing sizes the box from the prototype as drawn by the renderer, so the width fits the
		// longer default text, trailing spaces included.
		dropdown.setPrototypeDisplayValue(NetSuiteQueryPageSize.DEFAULT);
		dropdown.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// The default is matched by identity; every other value shows its toString text.
				if (value == NetSuiteQueryPageSize.DEFAULT) {
					setText("Default page size    ");
				} else {
					setText(value.toString());
				}
				return this;
			}
		});
		return dropdown;
	}

	/**
	 * The returned binding is left for the caller to sync.
	 */
	public Binding bindWithModel(QueryBuilderModel model) {
		return SingleSelectionBinding.of(
				model.getProperty("pageSize"),
				new ComboBoxSelectionSource(dropdown),
				NetSuiteQueryPageSize.class);
	}

	@Override
	public void decorate(UiCanvas canvas) {
		KongaLabel searchSizeLabel = KongaLabel.withMnemonic("Search &page size:");
		// Attaches the label, whose "&p" marks the mnemonic, to the dropdown.
		dropdown.setLabel(searchSizeLabel);

		Horizontal.box().addAllWithSpace(10, searchSizeLabel, dropdown).decorate(canvas);
	}

	@Override
	public void requestFocus() {
		dropdown.requestFocusInWindow();
	}

	public NetSuiteQueryPageSize getSelectedSize() {
		Object selected = dropdown.getSelectedItem();
		// A null selection or a non-page-size item reads as DEFAULT.
		return selected instanceof NetSuiteQueryPageSize ? (NetSuiteQueryPageSize)selected : NetSuiteQueryPageSize.DEFAULT;
	}

	public void setSelectedSize(NetSuiteQueryPageSize size) {
		// A null size fails here with a NullPointerException, before the dropdown is touched.
		Preconditions.checkNotNull(size);
		dropdown.setSelectedItem(size);
	}
}
