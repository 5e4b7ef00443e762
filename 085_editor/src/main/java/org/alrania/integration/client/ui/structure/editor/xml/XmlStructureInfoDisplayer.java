/*
 * Contract for a UI component that shows an XML structure's information and reports which
 * structure it is currently showing.
 */
package org.alrania.integration.client.ui.structure.editor.xml;

import org.alrania.integration.data.structure.XmlStructure;
import org.alrania.ui.UiProvider;

public interface XmlStructureInfoDisplayer extends UiProvider {

	void display(XmlStructure structure);

	XmlStructure getDisplayedStructure();

}
