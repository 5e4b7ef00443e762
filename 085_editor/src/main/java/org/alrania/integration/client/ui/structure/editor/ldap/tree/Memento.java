/*
 * Snapshots an attribute selection model so it can be written back later. The constructor records
 * the checked attributes through SelectedAttributes and the auxiliary class OIDs of each class
 * OID. restore reapplies the selection at once, then rebuilds the auxiliary class structures. If
 * no class had any, it sets empty arrays directly. Otherwise it starts one background worker per
 * class that resolves the OIDs and pushes the result into the model when done.
 */
package org.alrania.integration.client.ui.structure.editor.ldap.tree;

import com.google.common.collect.Maps;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import org.alrania.integration.ldap.structure.NumericOid;
import org.alrania.integration.ldap.structure.ObjectClassStructure;

/**
 * The state of a structure in an LDAP structure editor,
 * used to reset the tree's state later.
 */
final class Memento {

	/**
	 * Resolves auxiliary class OIDs to structures in doInBackground, off the event thread, and
	 * sets them on the model in done, which SwingWorker runs on the event dispatch thread.
	 */
	private static class AuxClassInfoRestorer
			extends SwingWorker<ObjectClassStructure[], Void> {

		private final AttributeSelectionModel model;
		private final NumericOid classOid;
		private final NumericOid[] auxClassOids;

		public AuxClassInfoRestorer(final AttributeSelectionModel model,
				final NumericOid classOid, final NumericOid[] auxClassOids) {

			this.model = model;
			this.classOid = classOid;
			this.auxClassOids = auxClassOids;
		}

		@Override
		protected ObjectClassStructure[] doInBackground() throws Exception {
			return new AuxClassInfoTranslator(model.getLocation(),
					model.getLdapCache()).toStructure(auxClassOids);
		}

		@Override
		protected void done() {
			try {
				ObjectClassStructure[] auxClasses = get();
				model.setAuxiliaryClasses(classOid, auxClasses);
			}
			catch (final InterruptedException e) {
				// Restores the interrupt flag so callers further up can still see the
				// interruption.
				Thread.currentThread().interrupt();
			}
			catch (final ExecutionException e) {
				e.printStackTrace();
			}
		}
	}

	private final SelectedAttributes selection;
	private final Map<NumericOid, NumericOid[]> auxClassInfo;

	/**
	 * Creates a memento from the specified tree model.
	 */
	public Memento(final AttributeSelectionModel model) {
		selection = new SelectedAttributes(model);

		auxClassInfo = Maps.newHashMap();
		for (NumericOid classOid : model.getClassOids()) {
			auxClassInfo.put(classOid, model.getAuxiliaryClassesFor(classOid));
		}
	}

	/**
	 * Applies this memento to the specified tree model.
	 */
	public void restore(final AttributeSelectionModel model) {
		selection.applyTo(model);

		if (hasAuxiliaryClassesToRestore()) {
			setAuxiliaryClassInfo(model, auxClassInfo);
		}
		else {
			// When no class recorded any auxiliary class, the empty arrays are set here directly
			// and no background lookup starts.
			for (NumericOid classOid : auxClassInfo.keySet()) {
				model.setAuxiliaryClasses(classOid, new ObjectClassStructure[0]);
			}
		}
	}

	private boolean hasAuxiliaryClassesToRestore() {
		for (NumericOid[] auxClasses : auxClassInfo.values()) {
			if (auxClasses.length > 0) {
				return true;
			}
		}
		return false;
	}

	private void setAuxiliaryClassInfo(final AttributeSelectionModel model,
				final Map<NumericOid, NumericOid[]> info) {

		Iterator<Entry<NumericOid, NumericOid[]>> entryIter = info.entrySet().iterator();
		while (entryIter.hasNext()) {
			Entry<NumericOid, NumericOid[]> entry = entryIter.next();
			// The workers finish independently, so auxiliary classes can reach the model in any
			// order and after restore has returned.
			new AuxClassInfoRestorer(model, entry.getKey(), entry.getValue()).execute();
		}
	}
}
