/*
 * Creates an XmlStructureEditor for one side of a transformation. It wraps the file store of the
 * transformation's managed project in an XsdFileStore and passes that to the editor with the
 * structure and side. It then switches the editor to EDI mode when the transformation flags that
 * side as XML EDI.
 */
package org.alrania.integration.client.ui.structure.editor.xml;

import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.structure.editor.StructureEditor;
import org.alrania.integration.client.ui.structure.editor.StructureEditorFactory;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.XmlStructure;
import org.alrania.integration.filetransfer.client.upload.xsd.XsdFileStore;

public final class XmlStructureEditorFactory implements StructureEditorFactory {

	@Override
	public StructureEditor getEditor(Transformation transformation,
			DataStructure structure, SourceTarget sourceTarget,
			EntityExplorerSupport entityExplorerSupport) {
		ManagedProject managedProject = ProjectUtils.getManagedProject(transformation);
		XsdFileStore xsdFileStore = new XsdFileStore(managedProject.getFileStore());

		// The cast throws ClassCastException when the given structure is not an XmlStructure.
		XmlStructureEditor editor = 
				new XmlStructureEditor((XmlStructure) structure, xsdFileStore, sourceTarget);

		configureEditor(transformation, editor, sourceTarget);
		return editor;
	}

	private void configureEditor(Transformation transformation,
			XmlStructureEditor editor, SourceTarget sourceTarget) {
		// Source reads the source EDI flag; any other side reads the target flag.
		boolean xmlEdi = sourceTarget == SourceTarget.Source ?
				transformation.isXmlSourceEdi() : transformation.isXmlTargetEdi();
		if (xmlEdi) {
			editor.useForEdi();
		}
	}
}
