/*
 * Page sequence for load actions: a source location page, then a sample file page only when the
 * source yields no sample, then a header mapping page. Each page is created lazily on first visit
 * and reused when the user moves back and forth, and the wizard's section label is set as pages
 * change. Every forward step into the mapping page refreshes its model from the sample header and
 * from target fields that depend on the action. applyToWizard reads the source and the mappings
 * and passes them to wizard.configureLoad.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.wizard;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.alrania.integration.client.ui.sfdc.ObjectSelectionModel;
import com.alrania.integration.client.ui.sfdc.bulkload.mapping.HeaderMappingsController;
import com.alrania.integration.client.ui.sfdc.bulkload.mapping.HeaderMappingsModel;
import com.alrania.integration.client.ui.sfdc.bulkload.mapping.HeaderMappingsUi;
import com.alrania.integration.client.ui.sfdc.wizard.SourceLocationPage;
import com.alrania.integration.client.ui.sfdc.wizard.file.SampleFile;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.alrania.application.ui.window.editor.EditorPanel;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.integration.salesforce.bulkload.BulkAction;
import org.alrania.integration.salesforce.bulkload.FileSplitterParams;
import org.alrania.integration.salesforce.bulkload.TargetFields;
import org.alrania.integration.salesforce.wsdl.RelatedObject;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.util.csv.CSVParams;

final class BulkLoadPageChain implements ActionSpecificPageChain {
	private final ObjectSelectionModel objectSelectionModel;
	private final ImmutableList<DataLocationType> fileTypes;

	/**
	 * The action must be set before the mapping page is reached, because the target fields and the
	 * model update read it there.
	 */
	private BulkAction action;
	private SourceLocationPage sourceLocationPage;
	private SampleFilePage sampleFilePage;
	private HeaderMappingPage headerMappingPage;
	private final BulkLoadWizard wizard;
	private List<String> sourceHeader;
	/**
	 * The model is kept across visits so that mappings already made can be retained when the
	 * header changes.
	 */
	private HeaderMappingsModel headerMappingModel;

	public BulkLoadPageChain(BulkLoadWizard wizard,
		ObjectSelectionModel objectSelectionModel, Iterable<DataLocationType> fileTypes)
	{
		this.wizard = wizard;
		this.objectSelectionModel = objectSelectionModel;
		this.fileTypes = ImmutableList.copyOf(fileTypes);
	}

	public void setAction(BulkAction action) {
		this.action = action;
	}

	@Override
	public WizardPage moveToFirstPage() {
		return moveToSourceFilePage();
	}

	private WizardPage moveToSourceFilePage() {
		setSection("Source");
		// The page is built once; later visits return the same page with its entered location
		// intact.
		if (sourceLocationPage == null) {
			EditorPanel editor = new EditorPanel(wizard.getWindow());
			sourceLocationPage = new SourceLocationPage(wizard, fileTypes, editor);
			sourceLocationPage.setFileExtensions(Arrays.asList(".csv", ".txt"));
			sourceLocationPage.getModel().setCsvParams(CSVParams.DEFAULT);
		}
		return sourceLocationPage;
	}

	private void setSection(String section) {
		wizard.getDisplayer().setSection(section);
	}

	@Override
	public WizardPage getLastPage() {
		// This is null until the mapping page has first been reached.
		return headerMappingPage;
	}

	@Override
	public WizardPage moveToLastPage() {
		setSection("Mappings");
		return headerMappingPage;
	}

	@Override
	public WizardPage getNextPage(WizardPage currentPage) {
		// Pages are compared by identity against the pages this chain created.
		if (currentPage == sourceLocationPage) {
			Optional<SampleFile> sampleFile = sourceLocationPage.getSampleFile();
			// When the source location already yields a sample, the sample file page is skipped.
			if (sampleFile.isPresent()) {
				return moveToHeaderMappingPage(sampleFile.get());
			}
			else {
				return moveToSampleFilePage();
			}
		}
		else if (currentPage == sampleFilePage) {
			SampleFile sample = sampleFilePage.getSampleFile();
			return moveToHeaderMappingPage(sample);
		}
		else {
			// The mapping page, or any page not from this chain, has no next page here.
			return null;
		}
	}

	private WizardPage moveToHeaderMappingPage(SampleFile sample) {
		if (headerMappingPage == null) {
			// The model is created with the action current at the first visit; later updates pass
			// the action current at that time.
			headerMappingModel = new HeaderMappingsModel(action);
			HeaderMappingsController headerMappingController = new HeaderMappingsController(headerMappingModel);
			HeaderMappingsUi headerMappingUi = new HeaderMappingsUi(headerMappingModel, headerMappingController);
			headerMappingPage = new HeaderMappingPage(wizard, headerMappingUi);
		}

		this.sourceHeader = sample.getHeader();
		TargetFields targetFields = getTargetFieldsForHeaderMappingsPage();
		// Mappings are rebuilt for the new header and targets, keeping existing ones where
		// updateAndRetainMappings can.
		headerMappingModel.updateAndRetainMappings(action, sourceHeader, targetFields);
		headerMappingPage.setSampleFile(sample);

		setSection("Mappings");
		return headerMappingPage;
	}

	private TargetFields getTargetFieldsForHeaderMappingsPage() {
		// Actions needing only an Id use the delete target fields instead of the object's fields.
		if (action.requiresIdOnly()) {
			return TargetFields.forDelete();
		}
		else {
			SObjectSchema rootObject = objectSelectionModel.getSelectedObject();
			List<RelatedObject> relatedObjects = getRelatedObjects();
			return new TargetFields(rootObject.getFields(), relatedObjects);
		}
	}

	private List<RelatedObject> getRelatedObjects() {
		// Related objects are offered only when the action supports foreign keys; otherwise an
		// empty list is used.
		if (action.supportsForeignKeys()) {
			return objectSelectionModel.getRelatedObjects();
		}
		else {
			return Collections.<RelatedObject>emptyList();
		}
	}

	private WizardPage moveToSampleFilePage() {
		if (sampleFilePage == null) {
			sampleFilePage = new SampleFilePage(wizard);
		}
		return sampleFilePage;
	}

	@Override
	public WizardPage getPreviousPage(WizardPage currentPage) {
		if (currentPage == headerMappingPage) {
			setSection("Source");
			// Going back returns to whichever page led here: the source page if it supplies a
			// sample, otherwise the sample file page.
			return sourceLocationPage.getSampleFile().isPresent() ? sourceLocationPage : sampleFilePage;
		}
		else if (currentPage == sampleFilePage) {
			return sourceLocationPage;
		}
		else {
			return null;
		}
	}

	@Override
	public boolean canFinish(WizardPage currentPage) {
		// The chain can finish only on the mapping page.
		boolean headerPageIsVisible = currentPage == headerMappingPage;
		return headerPageIsVisible;
	}

	@Override
	public void applyToWizard(Schedule schedule) {
		// This requires both the source and mapping pages to exist, so it is reached only after
		// the mapping page has been shown.
		Source source = sourceLocationPage.getLocation();
		LoadOptions options = getOptions(schedule);
		FileSplitterParams splitterParams = FileSplitterParams.defaultParams(headerMappingPage.getHeaderMappings());
		// Options may change the default splitter parameters, and the returned value replaces
		// them.
		splitterParams = options.applyTo(splitterParams);
		wizard.configureLoad(source, splitterParams, options);
	}

	private LoadOptions getOptions(Schedule schedule) {
		// The UTF-8 flag is read from the source location page and combined with the schedule.
		return LoadOptions.defaultOptions(schedule, sourceLocationPage.isUTF8());
	}
}
