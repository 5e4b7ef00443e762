/*
 * Edits the LDAP search parameters (base path, filter expression and scope) for one structural
 * object class entry, with the entry's attribute tree shown beside them. setSearchParameters loads
 * stored values into the three controls. getSearchParameters reads them back, and applyTo stores
 * them in a structure under the entry's OID. Choosing a single attribute in the tree through the
 * tree's default action inserts that attribute into the filter area. The class name taken from the
 * entry node is what ties incoming parameters to this editor.
 */
package org.alrania.integration.client.ui.structure.editor.ldap.source;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.integration.client.ldap.ui.AttributeViewer;
import org.alrania.integration.client.ldap.ui.LdapStructureEntryTree;
import org.alrania.integration.data.structure.LdapStructure;
import org.alrania.integration.data.structure.ldap.LdapSearchParameters;
import org.alrania.integration.ldap.structure.LdapStructureAttribute;
import org.alrania.integration.ldap.structure.LdapStructureEntryNode;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.CaptionLayout;
import org.alrania.ui.selection.AbstractSelectionAction;
import org.alrania.ui.widget.tree.KongaTree;

final class SearchParametersDefiner implements UiProvider {

	private final LdapStructureEntryNode entryNode;
	private final AttributeViewer attributeViewer;
	private final BaseNameField pathField;
	private final FilterExpressionArea filterArea;
	private final ScopeDefiner scopeDefiner;

	public SearchParametersDefiner(LdapStructureEntryNode entryNode, String basePath) {
		this.entryNode = entryNode;
		// createTree reads entryNode, so entryNode must be assigned before this call.
		attributeViewer = createTree();
		// basePath is the source location's base name; setSourceBasePath later passes updates of
		// it to the same field.
		pathField = new BaseNameField(basePath);
		filterArea = new FilterExpressionArea(entryNode);
		scopeDefiner = new ScopeDefiner();
	}

	public void applyTo(LdapStructure ldapStructure) {
		// The key is the entry's OID, not its class name, so values written here are found again
		// by OID when a structure is edited.
		ldapStructure.addSearchParameters(entryNode.getEntry().getOid(), getSearchParameters());
	}

	public String getClassName() {
		return entryNode.getName();
	}

	public void setSourceBasePath(String basePath) {
		pathField.setNewBasePath(basePath);
	}

	public void setSearchParameters(LdapSearchParameters searchParams) {
		String sourceClassName = searchParams.getClassName();
		String className = getClassName();
		// Parameters belonging to another class are rejected with IllegalArgumentException.
		// Callers must therefore match definer and parameters by class before calling.
		if (!sourceClassName.equals(className)) {
			throw new IllegalArgumentException(
					"This UI displays the search parameters for class \"" +
					className + "\" - received search parameters for class \"" +
					sourceClassName + "\""
			);
		}
		pathField.setPath(searchParams.getBaseDN());

		String filter = searchParams.getFilter();
		// The filter must not be null, since length() is called on it directly. Only an empty
		// string is replaced by the default filter built from the entry node.
		boolean filterIsMissing = filter.length() == 0;
		if (filterIsMissing) {
			// add some default filter if missing
			filter = SearchParamUtils.getDefaultFilter(entryNode);
		}
		filterArea.setExpression(filter);
		scopeDefiner.setScope(searchParams.getScope());
	}

	public LdapSearchParameters getSearchParameters() {
		String basePath = pathField.getPath();
		// Surrounding whitespace is trimmed so it is not stored as part of the filter.
		String filter = filterArea.getExpression().trim();
		return new LdapSearchParameters(getClassName(), basePath, filter, scopeDefiner.getScope());
	}

	@Override
	public void decorate(UiCanvas canvas) {
		new Layout().decorate(canvas);
	}

	@Override
	public void requestFocus() {
		// The focus request is queued on the event thread, so it runs after events already
		// pending, such as a tab switch or layout.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				pathField.requestFocus();
			}
		});
	}

	private LdapStructureEntryTree createTree() {
		LdapStructureEntryTree tree = new LdapStructureEntryTree(entryNode, false);
		tree.setDragEnabled();
		tree.setRootVisible(true);
		tree.setSelectionMode(KongaTree.SelectionMode.SINGLE_TREE_SELECTION);
		// The default action of the tree's selection source is what puts attributes into the
		// filter.
		tree.asSelectionSource().setDefaultAction(new TreeDoubleClickAction(tree));
		return tree;
	}

	private class TreeDoubleClickAction extends AbstractSelectionAction {

		private final AttributeViewer viewer;

		public TreeDoubleClickAction(AttributeViewer viewer) {
			this.viewer = viewer;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			LdapStructureAttribute[] attrs = viewer.getSelectedAttributes();
			// Exactly one attribute must be selected; with zero or several selected the action
			// does nothing.
			if (attrs.length == 1) {
				LdapStructureAttribute chosenAttribute = attrs[0];
				insertAttributeIntoFilter(chosenAttribute);
			}
		}

		/**
		 * Keeps the action enabled only for a single selection, which matches the guard in
		 * actionPerformed.
		 */
		protected void handleSelectionChange() {
			LdapStructureAttribute[] attrs = viewer.getSelectedAttributes();
			setEnabled(attrs.length == 1);
		}

		private void insertAttributeIntoFilter(LdapStructureAttribute attribute) {
			filterArea.insertAttribute(attribute);
		}
	}

	private class Layout {
		private final BorderLayoutBuilder container = new BorderLayoutBuilder(10, 20);

		public Layout() {
			layoutTree();
			layoutOtherControls();
		}

		public void decorate(UiCanvas canvas) {
			container.decorate(canvas);
		}

		private void layoutTree() {
			String title = PackageResources.SearchParamsDefiner.ATTRIBUTES;
			container.west(CaptionLayout.of(title, attributeViewer));
		}

		private void layoutOtherControls() {
			// Path, filter and scope are stacked top to bottom in the area beside the tree placed
			// on the west side.
			container.northToSouth(pathField, filterArea, scopeDefiner);
		}
	}
}
