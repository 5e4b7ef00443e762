/*
 * Shows chosen properties of a web service operation as caption-value rows in a two-column layout.
 * The constructor decides once which of the six properties to show, asking isIncluded for each. It
 * builds one name label and one value label per included property, and properties, nameLabels and
 * values stay aligned by index. displayOperationInfo fills the value labels on the event thread,
 * and layoutIn adds the rows.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.util;

import com.google.common.collect.Lists;

import java.awt.EventQueue;
import java.util.List;

import javax.swing.JLabel;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.data.structure.WebServiceOperationInfo;
import org.alrania.ui.layout.TwoColumnLayout;

public class WebServiceOperationInfoViewer {
	
	/**
	 * Must stay index-aligned with INFO_LABEL_NAMES: entry i here is shown with caption i there.
	 */
	private static final String[] INFO_PROPERTIES = {
		"Service",
		"Port",
		"Binding",
		"Transport",
		"SoapAction",
		"SoapVersion"
	};
	
	private static final String[] INFO_LABEL_NAMES = {
		PackageResources.InfoViewer.SERVICE_NAME,
		PackageResources.InfoViewer.PORT_NAME,
		PackageResources.InfoViewer.BINDING_NAME,
		PackageResources.InfoViewer.TRANSPORT_TYPE,
		PackageResources.InfoViewer.SOAP_ACTION,
		PackageResources.InfoViewer.SOAP_VERSION
	};
	
	private final String[] properties;
	private final List<JLabel> nameLabels = Lists.newArrayList();
	private final JLabel[] values;
	
	public WebServiceOperationInfoViewer() {
		// Any subclass override of isIncluded runs here, before the subclass's own fields are
		// initialized, so the override must not rely on those fields.
		properties = getPropertiesToInclude();
		values = new JLabel[properties.length];
		
		for (int i = 0; i < values.length; i++) {
			values[i] = new JLabel();
		}
	}

	private String[] getPropertiesToInclude() {
		List<String> propList = Lists.newArrayList();
		
		for (int i = 0; i < INFO_PROPERTIES.length; i++) {
			String property = INFO_PROPERTIES[i];
			
			if (isIncluded(property)) {
				propList.add(property);
				// For example, if isIncluded rejects only "Transport", five properties remain. The
				// "SoapAction" caption then lands at index 3, matching properties[3].
				nameLabels.add(TextStyles.CaptionText.makeLabel(INFO_LABEL_NAMES[i] + ":"));
			}
		}
		
		return propList.toArray(new String[propList.size()]);
	}
	
	protected boolean isIncluded(String property) {
		return true;
	}
	
	public void displayOperationInfo(final WebServiceOperationInfo opInfo) {

		EventQueue.invokeLater(new Runnable() {
			public void run() {
				
				// A null operation blanks every value while keeping the captions.
				if (opInfo == null) {
					
					for (JLabel label : values) {
						label.setText("");
					}
				}
				else {
					
					for (int i = 0; i < values.length; i++) {
						values[i].setText(opInfo.getProperty(properties[i]));
					}
				}
			}
		});
	}
	
	public void layoutIn(TwoColumnLayout layout) {
		
		for (int i = 0; i < values.length; i++) {
			layout.addRow(nameLabels.get(i), values[i]);
		}
	}
	
}
