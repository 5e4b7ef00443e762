/*
 * Creates a new LdapStructureEditor for the given structure, side and explorer support on each
 * request.
 */
package org.alrania.integration.client.ui.structure.editor.ldap;

import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.structure.editor.StructureEditor;
import org.alrania.integration.client.ui.structure.editor.StructureEditorFactory;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.LdapStructure;

public final class LdapStructureEditorFactory implements StructureEditorFactory {

	@Override
	public StructureEditor getEditor(Transformation transformation, DataStructure dataStructure,
	        SourceTarget sourceTarget, EntityExplorerSupport entityExplorerSupport) {
		// The data structure must be an LdapStructure; any other type fails here with
		// ClassCastException. The transformation is not passed on.
		return new LdapStructureEditor((LdapStructure) dataStructure, sourceTarget, entityExplorerSupport);
	}
}
