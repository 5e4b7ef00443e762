/*
 * Wraps a combo box that lists the operations of a web service, sorted by operation name, and
 * reports the chosen WebServiceOperationInfo. Each entry is an OperationItem carrying the
 * operation, its display text and a key-value tooltip. When there is no service or it has no
 * operations, a single placeholder item shown in the error text color takes their place.
 * setOperations builds the new items on the calling thread and swaps the model in on the event
 * thread. Both the constructor and setNewModel put a caption string into the selection, so
 * getSelectedOperation returns null until the user picks a real entry.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.util;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.alrania.application.ui.look.Colors;
import org.alrania.integration.data.entity.webservicecall.WebServiceInfo;
import org.alrania.integration.data.structure.WebServiceOperationInfo;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.undo.UndoRedoInstaller;
import org.alrania.ui.util.KeyValueToolTip;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.decorator.DefaultListDecorRenderer;
import org.alrania.ui.util.decorator.ListDecor;
import org.alrania.ui.util.decorator.ListDecorator;
import org.alrania.ui.widget.combobox.KongaComboBox;

public final class WebServiceOperationComboBox implements UiProvider {
	
	private final KongaComboBox comboBox;
	/**
	 * The text placed into the selection while no operation is chosen. It falls back to the bundle
	 * caption when null is passed.
	 */
	private final String caption;
	
	public WebServiceOperationComboBox() {
		this(null, null);
	}
	
	public WebServiceOperationComboBox(String caption) {
		this(null, caption);
	}
	
	public WebServiceOperationComboBox(WebServiceInfo wsInfo) {
		this(wsInfo, null);
	}
	
	public WebServiceOperationComboBox(WebServiceInfo wsInfo, String caption) {
		this.comboBox = createCombo(wsInfo);
		this.caption = caption != null ? caption : PackageResources.OperationComboBox.CAPTION;
		comboBox.getModel().setSelectedItem(caption);
	}
	
	public void setOperations(WebServiceInfo wsInfo) {
		// The items are built on the caller's thread; only the model swap below has to run on the
		// event thread.
		List<?> operations = createComboItems(wsInfo);
		final ComboBoxModel model = new DefaultComboBoxModel(operations.toArray());
		
		UiUtils.runOnEventThread(new Runnable() {
			public void run() {
				setNewModel(model);
			}
		});
	}
	
	private void setNewModel(ComboBoxModel model) {
		assert EventQueue.isDispatchThread() : "setNewModel() must be called from the EDT";
		comboBox.setModel(model);
		// A DefaultComboBoxModel built from an array selects its first element. This call replaces
		// that selection with the caption, so no operation is chosen after a reload.
		model.setSelectedItem(caption);
		
		if (model.getSize() > 0) {
			comboBox.setForeground(Color.BLACK);
			comboBox.setToolTipText(null);
		}
		else {
			comboBox.setForeground(Colors.ERROR_TEXT_COLOR);
			comboBox.setToolTipText(PackageResources.OperationComboBox.EMPTY_TOOLTIP);
		}
	}
	
	private KongaComboBox createCombo(WebServiceInfo wsInfo) {
		List<?> operations = createComboItems(wsInfo);
		KongaComboBox comboBox = new KongaComboBox(operations);
		// The preferred width comes from this fixed prototype string rather than from the item
		// texts.
		comboBox.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
		comboBox.setRenderer(new DefaultListDecorRenderer());
		return comboBox;
	}
	
	/**
	 * Never returns an empty list: with a null service or no operations it returns one placeholder
	 * item whose operation is null.
	 */
	private List<?> createComboItems(WebServiceInfo wsInfo) {
		if (wsInfo != null && wsInfo.hasOperations(true)) {
			List<WebServiceOperationInfo> opInfoList = wsInfo.getOperations(true);
			// Sorts by the "Operation" property, in place, on the list returned by getOperations.
			Collections.sort(opInfoList, WebServiceOperationInfo.getComparator("Operation", false));
			
			List<OperationItem> items = Lists.newArrayList();
			for (WebServiceOperationInfo opInfo : opInfoList) {
				items.add(new OperationItem(opInfo));
			}
			
			return items;
		}
		else {
			return Collections.singletonList(new OperationItem(null));
		}
	}
	
	/**
	 * Returns null when the selection is the caption string or any other object that is not an
	 * OperationItem. It also returns null when the placeholder item is selected, because that
	 * item's opInfo is null.
	 */
	public WebServiceOperationInfo getSelectedOperation() {
		Object selectedItem = comboBox.getSelectedItem();

		if (selectedItem instanceof WebServiceOperationComboBox.OperationItem) {
			return ((WebServiceOperationComboBox.OperationItem) selectedItem).opInfo;
		}

		return null;
	}

	public void addActionListener(ActionListener listener) {
		comboBox.addActionListener(listener);
	}

	public void removeActionListener(ActionListener listener) {
		comboBox.removeActionListener(listener);
	}
	
	public void installUndoRedo(UndoRedoInstaller installer) {
		installer.install(comboBox);
	}
	
	public void decorate(UiCanvas canvas) {
		canvas.display(comboBox);
	}

	public void requestFocus() {
		comboBox.requestFocusInWindow();
		// Runs after the focus request so that a combo with a single entry comes up with that
		// entry already selected.
		setInitialSelectionState();
	}
	
	public void selectFirst() {
		comboBox.selectFirst();
	}

	/**
	 * With exactly one item, such as a service exposing only "GetQuote", that item gets selected.
	 * When the only item is the placeholder, it becomes the selection, but getSelectedOperation
	 * still returns null.
	 */
	private void setInitialSelectionState() {
		
		if (comboBox.getItemCount() == 1) {
			comboBox.setSelectedIndex(0);
		}
	}

	/**
	 * List entry drawn through the ListDecorator hook used by DefaultListDecorRenderer. Its text
	 * and tooltip are computed once, in the constructor.
	 */
	private static class OperationItem implements ListDecorator {
		
		private final WebServiceOperationInfo opInfo;
		private final String text;
		private final String tooltip;
		
		public OperationItem(WebServiceOperationInfo opInfo) {
			this.opInfo = opInfo;
			this.text = opInfo != null ? opInfo.getProperty("Operation") :
							PackageResources.OperationComboBox.EMPTY;
			this.tooltip = createToolTip(opInfo);
		}
		
		public void decorate(ListDecor decor, boolean selected) {
			decor.setText(text);
			decor.setToolTip(tooltip);
			
			// Only unselected rows get a text color here; the placeholder, whose operation is
			// null, is drawn in the error text color.
			if (!selected) {
				if (opInfo != null) {
					decor.setTextColor(decor.getTextColor());
				}
				else {
					decor.setTextColor(Colors.ERROR_TEXT_COLOR);
				}
			}
		}
		
		@Override
		public String toString() {
			return text;
		}
		
		private static String createToolTip(WebServiceOperationInfo opInfo) {
			if (opInfo != null) {
				// A LinkedHashMap keeps the tooltip rows in insertion order: name, input, output.
				Map<Object, Object> keyValueMap = Maps.newLinkedHashMap();
				keyValueMap.put(PackageResources.OperationComboBox.TOOLTIP_NAME,
				                opInfo.getProperty("Operation"));
				keyValueMap.put(PackageResources.OperationComboBox.TOOLTIP_INPUT,
				                opInfo.getProperty("InputName"));
				keyValueMap.put(PackageResources.OperationComboBox.TOOLTIP_OUTPUT,
				                opInfo.getProperty("OutputName"));
				
				return KeyValueToolTip.create(keyValueMap);
			}
			else {
				return PackageResources.OperationComboBox.EMPTY_TOOLTIP;
			}
		}
	}
}
