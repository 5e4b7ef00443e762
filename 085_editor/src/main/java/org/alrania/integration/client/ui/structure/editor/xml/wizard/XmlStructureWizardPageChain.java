/*
 * Decides the page order of the XML structure wizard. The start page is always first. What follows
 * depends on the start page: a sample-file page that builds an XSD from an XML sample, a root
 * selection page from PageAfterStartFactory, or nothing. Outside EDI mode the options page closes
 * the chain. Optional pages are set only when moving forward from the start page, so
 * getPreviousPage and getApplicablePages depend on getNextPage having run first. In EDI mode the
 * last page is the root selection page, or the start page when there is none.
 */
package org.alrania.integration.client.ui.structure.editor.xml.wizard;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.io.File;
import java.util.List;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageChain;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.structure.XmlStructure;
import org.alrania.integration.filetransfer.client.upload.xsd.XsdFileStore;

public final class XmlStructureWizardPageChain implements WizardPageChain {

	private final Wizard wizard;
	private final XsdFileStore fileStore;
	private final SourceTarget sourceOrTarget;

	private final XmlStructureWizardStartPage startPage;
	private final PageAfterStartFactory nextPageFactory;
	/**
	 * Recomputed on each forward move from the start page outside sample-file mode; null when the
	 * factory offers no root page.
	 */
	private XmlStructureWizardPage rootSelectionPage;
	private final XmlStructureWizardPage optionsPage;
	/**
	 * Created on first entry into sample-file mode and reused afterwards, so its state survives
	 * going back and forth.
	 */
	private CreateXsdFromXmlPage xsdFromXmlPage;
	private boolean isEdi;
	/**
	 * Read only when the sample-file page is first created, so setting it after that has no effect
	 * on the existing page.
	 */
	private Optional<File> sampleFile = Optional.absent();

	public XmlStructureWizardPageChain(Wizard wizard, SourceTarget sourceOrTarget,
			XsdFileStore xsdFileStore) {
		
		this(wizard, null, sourceOrTarget, xsdFileStore);
	}

	public XmlStructureWizardPageChain(Wizard wizard, XmlStructure currentStructureOrNull,
			SourceTarget sourceOrTarget, XsdFileStore xsdFileStore) {

		this.wizard = Preconditions.checkNotNull(wizard, "wizard");
		this.fileStore = Preconditions.checkNotNull(xsdFileStore, "fileStore");
		this.sourceOrTarget = Preconditions.checkNotNull(sourceOrTarget, "sourceOrTarget");
		
		// The three fixed pages and the factory are built once here; currentStructureOrNull is
		// null when a new structure is being created.
		startPage = new XmlStructureWizardStartPage(wizard, currentStructureOrNull, xsdFileStore);
		nextPageFactory = new PageAfterStartFactory(startPage, currentStructureOrNull);
		optionsPage = new XmlStructureOptionsPage(wizard, currentStructureOrNull, sourceOrTarget);
	}

	public void setStartPageSubTitle(String subTitle) {
		startPage.setSubTitle(subTitle);
	}

	public void setPreselectedSampleFile(File sampleFile) {
		this.sampleFile = Optional.of(sampleFile);
	}

	public WizardPage getFirstPage() {
		return startPage;
	}

	public WizardPage getLastPage() {
		// There is no options page in EDI mode; for example, if the factory produced no root page,
		// the start page is also the last page.
		if (isEdi) {
			return rootSelectionPage == null ? startPage : rootSelectionPage;
		}

		return optionsPage;
	}

	public WizardPage getNextPage(WizardPage currentPage) {
		if (currentPage == startPage) {
			return getPageAfterStartPage();
		}
		// && binds tighter than ||: the sample-file page always leads to options, while the root
		// page leads to options only outside EDI mode.
		if (currentPage == xsdFromXmlPage || currentPage == rootSelectionPage && !isEdi) {
			return optionsPage;
		}
		return null;
	}

	private WizardPage getPageAfterStartPage() {
		if (startPage.isSampleFileMode()) {
			return xsdFromSampleFilePage();
		}

		rootSelectionPage = nextPageFactory.getNextPage();
		if (rootSelectionPage != null) {
			return rootSelectionPage;
		}

		// skip root selection page
		return isEdi ? null : optionsPage;
	}

	private WizardPage xsdFromSampleFilePage() {
		if (xsdFromXmlPage == null) {
			xsdFromXmlPage = new CreateXsdFromXmlPage(wizard, fileStore);
			if (sampleFile.isPresent()) {
				xsdFromXmlPage.setPreselectedFile(sampleFile.get());
			}
		}
		// update options which might have been changed on start page
		xsdFromXmlPage.setExistingFiles(startPage.getExistingFiles());
		return xsdFromXmlPage;
	}

	public WizardPage getPreviousPage(WizardPage currentPage) {
		if (currentPage == rootSelectionPage) {
			return startPage;
		}
		if (currentPage == xsdFromXmlPage) {
			return startPage;
		}
		if (currentPage == optionsPage) {
			// Going back from options follows the branch that was taken forward, judged by the
			// start page's current mode.
			if (startPage.isSampleFileMode()) {
				assert(xsdFromXmlPage != null);
				return xsdFromXmlPage;
			}
			return rootSelectionPage != null ? rootSelectionPage : startPage;
		}
		return null;
	}

	/**
	 * Outside EDI mode only the options page lacks a successor; in EDI mode only the current root
	 * selection page does.
	 */
	public boolean hasNextPage(WizardPage page) {
		if (isEdi) {
			return page != rootSelectionPage;
		}
		return page != optionsPage;
	}

	public boolean hasPreviousPage(WizardPage page) {
		return page != startPage;
	}

	public boolean canFinish(WizardPage currentPage) {
		return false;
	}

	/**
	 * Builds a fresh structure from the pages on the current path in order (start, then sample or
	 * root page, then options), so a later page's setter call replaces an earlier one's.
	 */
	public XmlStructure getXmlStructure() {
		XmlStructure structure = new XmlStructure();
		for (XmlStructureWizardPage page : getApplicablePages()) {
			page.applyTo(structure);
		}
		return structure;
	}

	private List<XmlStructureWizardPage> getApplicablePages() {
		List<XmlStructureWizardPage> result = Lists.newArrayList();

		result.add(startPage);

		// Sample-file mode wins over a root page left over from an earlier forward pass.
		if (startPage.isSampleFileMode()) {
			assert(xsdFromXmlPage != null);
			result.add(xsdFromXmlPage);
		}
		else if (rootSelectionPage != null) {
			result.add(rootSelectionPage);
		}

		result.add(optionsPage);

		return result;
	}

	/**
	 * Only the first call switches the start page to EDI and sets a subtitle naming source or
	 * target; later calls return at once.
	 */
	public void useForEdi() {
		if (isEdi) {
			return;
		}

		isEdi = true;
		startPage.useForEDI();
		if (sourceOrTarget == SourceTarget.Source) {
			startPage.setSubTitle("Source EDI Transaction Set");
		}
		else {
			startPage.setSubTitle("Target EDI Transaction Set");
		}
	}
}
