/*
 * Runs the XML structure wizard and assembles its result. Every constructor installs an
 * XmlStructureWizardPageChain, and the three-argument one requires a non-null file store first.
 * The chain's pages are created against the given parent wizard if there is one, otherwise against
 * this wizard. On finish, each applicable page that implements XmlStructureWizardPage writes its
 * part into one new XmlStructure, and that structure is returned and kept for getCreatedStructure.
 */
package org.alrania.integration.client.ui.structure.editor.xml.wizard;

import com.google.common.base.Preconditions;

import java.util.List;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageException;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.structure.XmlStructure;
import org.alrania.integration.filetransfer.client.upload.xsd.XsdFileStore;

public class XmlStructureWizard extends Wizard<XmlStructure> {

	/**
	 * Set only by finishWizard, so it stays null until the wizard has finished.
	 */
	private XmlStructure createdStructure;

	public XmlStructureWizard(XsdFileStore fileStore, SourceTarget sourceOrTarget) {
		this(null, sourceOrTarget, fileStore);
	}

	public XmlStructureWizard(XmlStructure currentStructureOrNull, SourceTarget sourceOrTarget,
			XsdFileStore fileStore) {

		this(null, currentStructureOrNull, sourceOrTarget, fileStore);
	}


	public XmlStructureWizard(Wizard parent, XmlStructure currentStructureOrNull,
			SourceTarget sourceOrTarget, XsdFileStore fileStore) {

		Preconditions.checkNotNull(fileStore, "fileStore");
		setPageChain(new XmlStructureWizardPageChain(parent != null ? parent : this,
				currentStructureOrNull, sourceOrTarget, fileStore));
		setTitle(PackageResources.TITLE);
	}

	/**
	 * Returns a new XmlStructure built from the stored result, or null before finishWizard has
	 * run.
	 */
	public XmlStructure getCreatedStructure() {
		return createdStructure != null ? new XmlStructure(createdStructure) : null;
	}

	@Override
	protected boolean onWizardCancelled() {
		return true;
	}

	@Override
	protected XmlStructure finishWizard() throws WizardPageException {
		XmlStructure newStructure = new XmlStructure();
		List<WizardPage> pages = (List<WizardPage>) (List) getAllApplicablePages();
		for (WizardPage wizardPage : pages) {
			// Applicable pages that do not implement the interface contribute nothing and are
			// skipped.
			if (wizardPage instanceof XmlStructureWizardPage) {
				XmlStructureWizardPage page = (XmlStructureWizardPage) wizardPage;
				page.applyTo(newStructure);
			}
		}

		createdStructure = newStructure;
		return newStructure;
	}

	/**
	 * Delegates to the page chain, which switches into EDI mode on the first call only.
	 */
	public void useForEdi() {
		((XmlStructureWizardPageChain) getPageChain()).useForEdi();
	}
}
