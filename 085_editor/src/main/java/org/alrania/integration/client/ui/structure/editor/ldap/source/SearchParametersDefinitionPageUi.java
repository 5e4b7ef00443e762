/*
 * Keeps one SearchParametersDefiner per structural object class OID, shows them as tabs sorted by
 * class name, and copies their values to and from an LdapStructure. setStructureEntries must run
 * before setStructureToEdit, applyTo or requestFocus, since those read the definer map or the
 * focus target it fills. A listener on the source location's "path" property pushes each new base
 * name to every definer, and dispose removes it. When the entries are replaced, values already
 * entered are copied to new definers whose OID was present before.
 */
package org.alrania.integration.client.ui.structure.editor.ldap.source;

import com.google.common.collect.Maps;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.alrania.collections.Iterables2;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.data.structure.LdapStructure;
import org.alrania.integration.data.structure.ldap.LdapSearchParameters;
import org.alrania.integration.ldap.structure.LdapStructureEntryNode;
import org.alrania.integration.ldap.structure.NumericOid;
import org.alrania.system.Disposable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.undo.UndoRedoInstaller;
import org.alrania.ui.util.UiUtils;

final class SearchParametersDefinitionPageUi implements UiProvider, Disposable {

	private final JComponent displayer = new JPanel(new BorderLayout());
	private final DefinerListLayout layout;
	private final PropertyChangeListener ldapSourceListener;

	private LdapLocation ldapSource;
	private Map<NumericOid, SearchParametersDefiner> definers;
	/**
	 * Ends up as the last definer created in entry array order, which is not necessarily the first
	 * tab in sorted order.
	 */
	private SearchParametersDefiner giveFocusTo;
	private UndoRedoInstaller undoRedoInstaller;

	public SearchParametersDefinitionPageUi() {
		displayer.setOpaque(false);
		layout = new TabPaneLayout(displayer, BorderLayout.CENTER);
		ldapSourceListener = new BasePathListener();
	}

	@Override
	public void dispose() {
		if (ldapSource != null) {
			ldapSource.removePropertyChangeListener("path", ldapSourceListener);
		}
	}

	@Override
	public void decorate(UiCanvas canvas) {
		canvas.display(displayer);
	}

	@Override
	public void requestFocus() {
		giveFocusTo.requestFocus();
	}

	public void applyTo(LdapStructure ldapStructure) {
		// Clearing first means that OIDs without a definer end up with no parameters rather than
		// stale ones.
		ldapStructure.clearSourceParameters();
		for (NumericOid objectClassOid : ldapStructure.getStructuralObjectClassOids()) {
			SearchParametersDefiner definer = definers.get(objectClassOid);
			if (definer == null) {
				// Not all structural object classes have search parameters
				continue;
			}
			definer.applyTo(ldapStructure);
		}
	}

	/**
	 * This may run before any definers exist; setStructureEntries installs again once new
	 * components are laid out.
	 */
	public void setUndoRedoInstaller(UndoRedoInstaller undoRedoInstaller) {
		this.undoRedoInstaller = undoRedoInstaller;
		installUndoRedo();
	}

	public void setStructureEntries(
			LdapLocation source, LdapStructureEntryNode[] structureEntries) {
		// The old listener is switched off before ldapSource is overwritten, because the old value
		// is needed to remove it.
		listenToLdapSourceLocation(ldapSource, source);
		ldapSource = source;
		// createDefiners runs while the previous map is still in the field, so createDefiner can
		// copy values from it.
		definers = createDefiners(source, structureEntries);
		// Layout and undo/redo installation run on the event thread. Undo/redo is installed again
		// so that it reaches the newly added components.
		UiUtils.runOnEventThread(new Runnable() {
			@Override
			public void run() {
				layoutDefiners();
				installUndoRedo();
			}
		});
	}

	public void setStructureToEdit(LdapStructure ldapStructure) {
		for (NumericOid structuralOcOid : ldapStructure.getStructuralObjectClassOids()) {
			LdapSearchParameters sp = ldapStructure.getSearchParameters(structuralOcOid);
			if (sp == null) {
				// Search parameters are not defined for oid
				continue;
			}
			SearchParametersDefiner searchParametersDefiner = definers.get(structuralOcOid);
			if (searchParametersDefiner == null) {
				// Structure entries do not have an entry for given OID
				continue;
			}
			// The definer was built from the entry with this OID, so its class name is expected to
			// match the stored parameters; otherwise this throws IllegalArgumentException.
			searchParametersDefiner.setSearchParameters(sp);
		}
	}

	private void layoutDefiners() {
		// Sorting ignores case: class names "person", "Account" and "group" give tabs in the order
		// Account, group, person.
		List<SearchParametersDefiner> list = Iterables2.sortedCopy(
				definers.values(),
				new Comparator<SearchParametersDefiner>() {
					@Override
					public int compare(SearchParametersDefiner d1, SearchParametersDefiner d2) {
						String name1 = d1.getClassName();
						String name2 = d2.getClassName();
						return name1.compareToIgnoreCase(name2);
					}
				}
		);
		layout.layoutParameterDefiners(list);
	}

	private Map<NumericOid, SearchParametersDefiner> createDefiners(
			LdapLocation source, LdapStructureEntryNode[] entries) {

		// If two entries share an OID, put keeps only the later definer.
		Map<NumericOid, SearchParametersDefiner> definers = Maps.newHashMap();
		for (LdapStructureEntryNode entry : entries) {
			SearchParametersDefiner definer = createDefiner(source, entry);
			definers.put(entry.getEntry().getOid(), definer);
			giveFocusTo = definer;
		}
		return definers;
	}

	private SearchParametersDefiner createDefiner(
			LdapLocation source, LdapStructureEntryNode structureEntry) {

		SearchParametersDefiner definer = new SearchParametersDefiner(
				structureEntry, source.getBaseName()
		);

		// definers is null on the first call, so nothing is copied then.
		if (definers != null) {
			NumericOid objectClassOid = structureEntry.getEntry().getOid();
			SearchParametersDefiner existingDefiner = definers.get(objectClassOid);
			if (existingDefiner != null) {
				LdapSearchParameters existingData = existingDefiner.getSearchParameters();
				definer.setSearchParameters(existingData);
			}
		}
		return definer;
	}

	private void installUndoRedo() {
		if (undoRedoInstaller != null) {
			undoRedoInstaller.installIntoComponentTree(displayer);
		}
	}

	private void listenToLdapSourceLocation(LdapLocation oldStructureSource, LdapLocation newStructureSource) {
		// Compares references: passing the same location again leaves the registered listener as
		// it is.
		if (oldStructureSource == newStructureSource) {
			return;
		}
		if (oldStructureSource != null) {
			oldStructureSource.removePropertyChangeListener("path", ldapSourceListener);
		}
		// newStructureSource must not be null.
		newStructureSource.addPropertyChangeListener("path", ldapSourceListener);
	}

	private class BasePathListener implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			// Reads the base name from the current source rather than from the event, and gives
			// all definers the same value.
			String basePath = ldapSource.getBaseName();
			for (SearchParametersDefiner definer : definers.values()) {
				definer.setSourceBasePath(basePath);
			}
		}
	}
}
