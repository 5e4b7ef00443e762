/*
 * Decides the order of the wizard pages: login, object selection, source location, an optional
 * structure-type choice, a source-specific sub-chain, then schedule and options and the summary.
 * Pages are created the first time they are needed and then kept, so moving back and forth keeps
 * the user's input. Source sub-chains are cached by structure type, and for database sources also
 * by source. Moving forward pushes choices into the wizard, such as the object, the sample file
 * and the structure type, and leaving schedule and options builds the workflow. apply() builds the
 * workflow if that step was skipped or undone.
 */
package com.alrania.integration.client.ui.sfdc.ucu.wizard;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.alrania.integration.client.sfdc.data.SoapWizardWorkflow;
import com.alrania.integration.client.ui.sfdc.ObjectSelectionController;
import com.alrania.integration.client.ui.sfdc.ObjectSelectionModel;
import com.alrania.integration.client.ui.sfdc.wizard.AbstractSalesforceWizardPageChain;
import com.alrania.integration.client.ui.sfdc.wizard.ModifierResponseOption;
import com.alrania.integration.client.ui.sfdc.wizard.ObjectSelectionPage;
import com.alrania.integration.client.ui.sfdc.wizard.RequestSource;
import com.alrania.integration.client.ui.sfdc.wizard.RequestSourceConfig;
import com.alrania.integration.client.ui.sfdc.wizard.RequestSourceType;
import com.alrania.integration.client.ui.sfdc.wizard.SourceLocationPage;
import com.alrania.integration.client.ui.sfdc.wizard.SourceStructureTypePage;
import com.alrania.integration.client.ui.sfdc.wizard.WizardOption;

import java.util.List;
import java.util.Map;

import org.alrania.application.ui.window.editor.EditorPanel;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageChain;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.sfdc.AbstractSalesforceUCU;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.ui.UiThreadSupplier;

/**
 * The wizard page chain for SOAP create, update, or upsert. 
 */
final class UcuWizardPageChain<T extends AbstractSalesforceUCU> extends AbstractSalesforceWizardPageChain<T> {

	private final RequestSourceConfig sourceConfig;
	private final ObjectSelectionModel objectSelectionModel;

	/**
	 * Created on the first visit and reused afterwards, so the user's earlier selection survives a
	 * Back.
	 */
	private ObjectSelectionPage objectSelectionPage;

	private SourceLocationPage sourceLocationPage;
	private DataLocationType sourceLocationType;

	private SourceStructureTypePage sourceStructureTypePage;
	private RequestSourceType sourceStructureType;

	/**
	 * The active source sub-chain. It stays null until the user first leaves the source pages,
	 * which is why isLastRequiredPage checks it for null.
	 */
	private WizardPageChain sourceChain;
	/**
	 * Non-database structure types share one chain whatever the source; database types get one
	 * chain per Source instance (see ExistingSourceChainsKey).
	 */
	private final Map<ExistingSourceChainsKey, WizardPageChain> sourceChains = Maps.newHashMap();

	private ModifierResponseOption modifierResponseOption;

	/**
	 * Built when the user leaves schedule and options, and reset to null when going back from the
	 * summary, so apply() rebuilds it from the current input.
	 */
	private SoapWizardWorkflow<T> objects;

	public UcuWizardPageChain(UcuSalesforceWizard<T> wizard,
			ObjectSelectionModel objectSelectionModel, RequestSourceConfig sourceConfig, boolean includeObjectSummary) {
		super(wizard, includeObjectSummary);
		this.objectSelectionModel = objectSelectionModel;
		this.sourceConfig = sourceConfig;
		setAutoMapperConfig(new UcuAutoMapperConfig(wizard.getCapitalizedMethodName()));
	}

	@Override
	protected UcuSalesforceWizard<T> getWizard() {
		return (UcuSalesforceWizard<T>) super.getWizard();
	}

	@Override
	protected List<? extends WizardOption> createOptionsForOptionsPage() {
		this.modifierResponseOption = new ModifierResponseOption();
		return Lists.newArrayList(modifierResponseOption);
	}

	@Override
	protected boolean hasWizardOptions() {
		// Always true because createOptionsForOptionsPage always supplies the modifier response
		// option.
		return true;
	}

	/** @return if the page is the last required page in the UCU page chain */
	@Override
	protected boolean isLastRequiredPage(WizardPage page) {
		return sourceChain != null && sourceChain.canFinish(page);
	}

	@Override
	public WizardPage getNextPage(WizardPage currPage) {
		// Pages are matched by identity. Any page not listed here is taken to belong to the
		// current source sub-chain.
		if (currPage == getLoginPage()) {
			return moveToObjectSelectionPage();
		}
		if (currPage == objectSelectionPage) {
			return moveToSourceLocationPage();
		}
		if (currPage == sourceLocationPage) {
			WizardPage nextPage = moveToPageAfterSourceLocationPage();
			// The result is null when the source sub-chain has no first page, and then the wizard
			// jumps straight to schedule and options.
			return (nextPage != null) ? nextPage : moveToScheduleAndOptionsPage();
		}
		if (currPage == sourceStructureTypePage) {
			// The type is read only when the user leaves this page, so changing it and moving
			// forward again selects a different cached chain.
			this.sourceStructureType = sourceStructureTypePage.getSelectedValue();
			return moveIntoSourceChain();
		}
		if (currPage == getScheduleAndOptionsPage()) {
			this.objects = createObjectSummary();
			return moveToSummaryPage(objects);
		}
		if (currPage == getSummaryPage()) {
			return null;
		}

		// A null result means the end of the sub-chain has been reached, so navigation continues
		// to schedule and options.
		WizardPage nextPage = sourceChain.getNextPage(currPage);
		if (nextPage != null) {
			return nextPage;
		}
		return moveToScheduleAndOptionsPage();
	}

	private WizardPage moveToObjectSelectionPage() {
		if (objectSelectionPage == null) {
			ObjectSelectionController controller = getWizard().getObjectSelectionController(objectSelectionModel);
			objectSelectionPage = new ObjectSelectionPage(getWizard(), objectSelectionModel, controller);
		}
		setSection("Object");
		return objectSelectionPage;
	}

	private WizardPage moveToSourceLocationPage() {
		if (sourceLocationPage == null) {
			sourceLocationPage = new SourceLocationPage(getWizard(),
					sourceConfig.getLocationTypes(),
					new EditorPanel(getWizard().getWindow()));
			sourceLocationPage.setFileExtensions(sourceConfig.getFileExtensions());
		}

		SObjectSchema salesforceObject = objectSelectionModel.getSelectedObject();
		// Runs on every forward move, so going back, picking a different object and moving on
		// updates the wizard.
		getWizard().setSalesforceObject(salesforceObject);

		setSection("Source");
		return sourceLocationPage;
	}

	private WizardPage moveToPageAfterSourceLocationPage() {
		this.sourceLocationType = sourceLocationPage.getLocationType();
		getWizard().setSampleFile(sourceLocationPage.getSampleFile());
		ImmutableSet<RequestSourceType> structureTypes = sourceConfig.getStructureTypes(sourceLocationType);

		// Example: if the location type allows exactly one structure type, that type is taken and
		// the type page is skipped. It is cleared to null so that Back from the sub-chain lands on
		// the location page. With two or more types the choice page is shown.
		if (structureTypes.size() == 1) {
			this.sourceStructureType = Iterables.get(structureTypes, 0);
			sourceStructureTypePage = null;
			return moveIntoSourceChain();

		} else {
			// Rebuilt each time so the choices match the current location type, with the deduced
			// file type preselected.
			sourceStructureTypePage = new SourceStructureTypePage(getWizard(), structureTypes);
			sourceStructureTypePage.setDeducedType(sourceLocationPage.getDeducedFileType());
			return sourceStructureTypePage;
		}
	}

	private WizardPage moveIntoSourceChain() {
		this.sourceChain = getSourceChain(sourceStructureType, sourceLocationPage.getLocation());
		return sourceChain.getFirstPage();
	}

	/**
	 * Returns the cached chain for the key, or creates one through the structure type and stores
	 * it, so page state in a revisited chain is kept.
	 */
	private WizardPageChain getSourceChain(RequestSourceType sourceStructureType, Source source) {
		ExistingSourceChainsKey key = new ExistingSourceChainsKey(sourceStructureType, source);
		WizardPageChain existingChain = sourceChains.get(key);

		if (existingChain == null) {
			existingChain = sourceStructureType.createPages(getWizard(), source);
			sourceChains.put(key, existingChain);
		}
		return existingChain;
	}

	@Override
	public WizardPage getPreviousPage(WizardPage currPage) {
		if (currPage == getLoginPage()) {
			return null;
		}

		if (currPage == objectSelectionPage) {
			return moveToLoginPage();
		}

		if (currPage == sourceLocationPage) {
			setSection("Object");
			return objectSelectionPage;
		}

		if (currPage == sourceStructureTypePage) {
			return sourceLocationPage;
		}

		if (currPage == getScheduleAndOptionsPage()) {
			setSection("Source");

			// A sub-chain without pages has no last page, so Back returns to the source location
			// page.
			WizardPage lastSourcePage = sourceChain.getLastPage();
			if (lastSourcePage == null) {
				lastSourcePage = sourceLocationPage;
			}
			return lastSourcePage;
		}

		if (currPage == getSummaryPage()) {
			// Discards the workflow built for the summary so apply() or a new visit rebuilds it
			// from whatever the user changes.
			objects = null;
			return moveToScheduleAndOptionsPage();
		}

		return moveBackInSourceChain(currPage);
	}

	private WizardPage moveBackInSourceChain(WizardPage currPage) {
		// Back from the first sub-chain page goes to the type page if it was shown, otherwise to
		// the location page.
		if (currPage == sourceChain.getFirstPage()) {
			return getPageBeforeSourceChain();
		}

		// It's assumed that this class maintains a page chain for every
		// possible preceding page - meaning that every possible last page in a
		// source chain will have a previous page so it's unnecessary to check
		// for null here.
		WizardPage prevPage = sourceChain.getPreviousPage(currPage);
		return prevPage;
	}

	private WizardPage getPageBeforeSourceChain() {
		// sourceStructureTypePage is null exactly when the single-type shortcut was taken, which
		// is how the page that came before is found.
		return (sourceStructureTypePage != null) ? sourceStructureTypePage : sourceLocationPage;
	}

	public void apply() {
		// The workflow has to exist before the auto-map setting is applied.
		configureWizardItem();
		applyAutoMapSetting();
	}

	private void configureWizardItem() {
		// If the summary page was never reached or was left by going back, the workflow is built
		// here from the current input.
		if (objects == null) {
			objects = createObjectSummary();
		}
	}

	private SoapWizardWorkflow<T> createObjectSummary() {
		// The page values are read inside UiThreadSupplier.call and the built workflow is returned
		// to the caller.
		return UiThreadSupplier.call(new Supplier<SoapWizardWorkflow<T>>() {
			@Override public SoapWizardWorkflow<T> get() {
				Source source = sourceLocationPage.getLocation();
				// The structure is taken from the active sub-chain's pages, so a sub-chain must
				// have been entered first.
				RequestSource sourceStructure = sourceStructureType.createStructure(sourceChain);
				Options options = getOptions();
				return getWizard().buildWorkflow(source, sourceStructure, options);
			}
		});
	}

	private Options getOptions() {
		return Options.defaultOptions(
				getWizard().getSfdcMethod(),
				getSchedule(),
				(modifierResponseOption == null || !modifierResponseOption.isCustomResponseSelected()),
				sourceLocationPage.isUTF8());
	}


	// CLASS: ExistingSourceChainsKey

	private static final class ExistingSourceChainsKey {

		private final RequestSourceType type;
		private final Source source;

		public ExistingSourceChainsKey(RequestSourceType type, Source source) {
			this.type = type;
			this.source = source;
		}

		/**
		 * Keys with the same type are equal. For DATABASE the Source must also be the same
		 * instance, since it is compared with ==, not equals.
		 */
		@Override
		public boolean equals(Object other) {
			if (other == this) {
				return true;
			}
			if (!(other instanceof ExistingSourceChainsKey)) {
				return false;
			}

			ExistingSourceChainsKey otherKey = (ExistingSourceChainsKey) other;
			if (type != otherKey.type) {
				return false;
			}
			if (type == RequestSourceType.DATABASE) {
				return source == otherKey.source;
			}
			return true;
		}

		@Override
		public int hashCode() {
			// Mirrors equals by mixing in the source hash only for DATABASE, so equal keys always
			// hash alike. Example: a non-database type gives 17*37 + type.hashCode() = 629 +
			// type.hashCode().
			int hash = 17;
			hash = hash * 37 + type.hashCode();
			if (type == RequestSourceType.DATABASE) {
				hash = hash * 37 + source.hashCode();
			}
			return hash;
		}
	}
}
