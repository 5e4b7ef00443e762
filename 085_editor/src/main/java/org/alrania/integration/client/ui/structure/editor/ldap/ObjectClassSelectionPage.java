/*
 * Wizard page where the user picks the LDAP object classes for a structure, built on an
 * ObjectClassSelectionModel and its UI. Setting the cache installs a reader that reloads the
 * available classes whenever the model's location changes. Location changes are applied on the
 * event thread. An edited structure is turned into a class selection by a SwingWorker, which holds
 * the same semaphore as the cache reader while it reads the cache. setLdapCache must be called
 * before setStructureToEdit, because the worker reads the ldapCache field.
 */
package org.alrania.integration.client.ui.structure.editor.ldap;

import com.google.common.base.Preconditions;

import java.awt.EventQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Semaphore;

import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.client.ldap.ui.SelectedObjectClasses;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.data.structure.LdapStructure;
import org.alrania.integration.ldap.client.cache.LdapStructureServerCache;
import org.alrania.ui.util.UiUtils;

public class ObjectClassSelectionPage extends AbstractWizardPage implements LdapStructureWizardPage {

	private final ObjectClassSelectionModel model;
	private final ObjectClassSelectionUi ui;
	private LdapStructureServerCache ldapCache;
	private final Semaphore cacheReaderLock = new Semaphore(1); // Makes sure we don't read the cache twice at once.

	public ObjectClassSelectionPage(Wizard wizard) {
		super(wizard, PackageResources.Wizard.ClassSelector.TITLE);

		// Create the model and the UI.
		this.model = new ObjectClassSelectionModel();
		this.ui = new ObjectClassSelectionUi(this, model);

		setHelpId("integration.transformation.wizard.ldap");
		
		layoutPage();
	}
	
	/**
	 * Each call installs another reader on the same model, so this is meant to be called once per
	 * page.
	 */
	public void setLdapCache(LdapStructureServerCache ldapCache) {
		this.ldapCache = ldapCache;
		ui.setLdapCache(ldapCache);
		
		// Load the object classes from the cache whenever the model's location changes.
		ObjectClassCacheReader.install(model, ldapCache, cacheReaderLock);
	}
	
	/**
	 * A null location is rejected here; the reader's null branch is reached only through other
	 * model changes.
	 */
	public void setLdapLocation(final LdapLocation loc) {
		Preconditions.checkNotNull(loc, "loc");
		
		// To avoid thread coherence issues with the model.
		UiUtils.runOnEventThread(new Runnable() {
			@Override public void run() {
				model.setLocation(loc);
			}
		});
	}

	public void setStructureToEdit(LdapStructure s) {
		Preconditions.checkNotNull(s, "s");
		SelectedObjectClassesCreator creator = new SelectedObjectClassesCreator(s);
		// On the event thread the work runs in the background; from any other thread run()
		// computes on the caller's thread. In both cases SwingWorker calls done() on the event
		// thread.
		if (EventQueue.isDispatchThread()) {
			creator.execute();
		} else {
			creator.run();
		}
	}

	/**
	 * Null while no location is set, which getDefinedStructure treats as impossible after this
	 * page.
	 */
	public SelectedObjectClasses getSelectedClasses() {
		return model.getSelection();
	}
	
	public void requestFocus() {
		ui.requestFocus();
	}

	/**
	 * This page adds nothing directly; its selection becomes the base structure through
	 * getSelectedClasses.
	 */
	@Override
	public void applyTo(LdapStructure ldapStructure) {	}

	protected JPanel layoutPage() {
		final WizardPageLayout layout = WizardStyleSheet
				.emptyPageLayout(PackageResources.Wizard.ClassSelector.MAIN_CAPTION, PackageResources.Wizard.ClassSelector.SUB_CAPTION);
		layout.add(ui, true, true);
		return layout.asCenterBorderLayout();
	}
	
	private class SelectedObjectClassesCreator extends SwingWorker<SelectedObjectClasses, Void> {

		private final LdapStructure struct;

		public SelectedObjectClassesCreator(LdapStructure struct) {
			this.struct = struct;
		}

		@Override
		protected SelectedObjectClasses doInBackground() throws Exception {
			// Holding the semaphore keeps this conversion from reading the cache at the same time
			// as a location-change reader.
			if (acquireCacheLock()) {
				try {
					return SelectedObjectClasses.fromStructure(struct, ldapCache, getWaitService());
				} finally {
					cacheReaderLock.release();
				}
			} else {
				return null;
			}
		}

		@Override
		protected void done() {
			try {
				SelectedObjectClasses classes = get();
				// A null result from an interrupted lock wait leaves the current selection as it
				// is; a failure inside the conversion is logged with its cause.
				if (classes != null) {
					model.setSelectedClasses(classes);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} catch (ExecutionException e) {
				ErrorLog.attention(ObjectClassSelectionPage.class, null, e.getCause());
			}
		}

		private boolean acquireCacheLock() {
			try {
				cacheReaderLock.acquire();
				return true;
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				e.printStackTrace();
				return false;
			}
		}

	}

}
