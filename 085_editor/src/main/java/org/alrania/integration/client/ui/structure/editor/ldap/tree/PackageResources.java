/*
 * Holds the package's localized strings, each looked up once through StructureEditorResources when
 * its holder class is initialized, grouped for the tree model, the tree, and the tree's actions.
 */
package org.alrania.integration.client.ui.structure.editor.ldap.tree;

import javax.swing.Icon;

import org.alrania.integration.client.ui.structure.editor.resources.StructureEditorResources;

final class PackageResources {

	private static String getString(final String key) {
		return StructureEditorResources.getString(key);
	}

	static class TreeModel {

		static final String CLASS_NODE_PREFIX =
				getString("Ldap.SelectionTree.ClassNodePrefix");

		static final String NOT_IN_CACHE = getString("Ldap.SelectionTree.NotInCache");

		static final Icon ENTRY_ICON = null;
	}

	static class Tree {

		static final String ATTRIBUTE_PROPERTIES_TITLE =
				getString("Ldap.SelectionTree.AttributePropertiesTitle");

	/**
	 * Nested inside Tree, so callers reach these holders as PackageResources.Tree.SelectAll,
	 * PackageResources.Tree.SetAuxClasses and so on.
	 */
	static class SelectAll {
		static final String NAME = getString("Ldap.SelectionTree.SelectRequired.Name");
		static final String TOOLTIP = getString("Ldap.SelectionTree.SelectRequired.ToolTip");
	}

	static class SetAuxClasses {
		static final String NAME = getString("Ldap.SelectionTree.SetAuxClasses.Name");
		static final String TOOLTIP = getString("Ldap.SelectionTree.SetAuxClasses.ToolTip");
	}

	static class Search {
		static final String CAPTION = getString("Ldap.SelectionTree.Search.Caption");
		static final String TOOLTIP = getString("Ldap.SelectionTree.Search.ToolTip");
	}
	}

	/**
	 * Private constructor, so the class cannot be instantiated and only its static holders are
	 * used.
	 */
	private PackageResources() {}
}
