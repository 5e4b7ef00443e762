/*
 * Drives the page order of the Salesforce delete wizard: login, source location, an optional
 * structure-type page, a page chain chosen by structure type, schedule and options, then summary.
 * getNextPage and getPreviousPage compare the current page by identity against the pages held here
 * and hand any other page to the current source chain. Source chains are cached per structure
 * type, and per location for database sources, so revisiting a choice reuses its pages. The
 * summary workflow is built when leaving the schedule page, dropped when stepping back from the
 * summary, and rebuilt by apply if missing.
 */
package com.alrania.integration.client.ui.sfdc.delete.wizard;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.alrania.integration.client.sfdc.data.SoapWizardWorkflow;
import com.alrania.integration.client.ui.sfdc.wizard.AbstractSalesforceWizardPageChain;
import com.alrania.integration.client.ui.sfdc.wizard.ModifierResponseOption;
import com.alrania.integration.client.ui.sfdc.wizard.RequestSource;
import com.alrania.integration.client.ui.sfdc.wizard.RequestSourceConfig;
import com.alrania.integration.client.ui.sfdc.wizard.RequestSourceType;
import com.alrania.integration.client.ui.sfdc.wizard.SourceLocationPage;
import com.alrania.integration.client.ui.sfdc.wizard.SourceStructureTypePage;
import com.alrania.integration.client.ui.sfdc.wizard.WizardOption;
import com.alrania.integration.data.entity.SalesforceDelete;

import java.util.List;
import java.util.Map;

import org.alrania.application.ui.window.editor.EditorPanel;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageChain;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.ui.UiThreadSupplier;

final class DeleteWizardPageChain
    extends AbstractSalesforceWizardPageChain<SalesforceDelete>
{
    private final RequestSourceConfig sourceConfig;
    private SourceLocationPage sourceLocationPage;
    private DataLocationType sourceLocationType;
    /**
     * Null when the chosen location offers only one structure type. In that case the type page is
     * skipped, and going back from the source chain lands on the location page.
     */
    private SourceStructureTypePage sourceStructureTypePage;
    private RequestSourceType sourceStructureType;
    /**
     * The chain for the current structure type and location, set by moveIntoSourceChain. It
     * handles every page not owned directly by this class.
     */
    private WizardPageChain sourceChain;
    /**
     * One chain per ExistingSourceChainsKey, so pages and their entries survive moving back and
     * forth between choices.
     */
    private final Map<ExistingSourceChainsKey, WizardPageChain> sourceChains = Maps.newHashMap();
    private ModifierResponseOption modifierResponseOption;
    /**
     * The workflow shown on the summary page. It is null until the schedule page is left, and it
     * is reset to null when going back from the summary.
     */
    private SoapWizardWorkflow<SalesforceDelete> objects;


    /**
     * Creates an instance of {@code DeleteWizardPageChain} for the given
     * arguments.
     * 
     * @param wizard the delete wizard
     * @param sourceConfig the request source configuration
     * @param includeObjectSummary flag to indicate whether or not to include the
     * Object Summary step in the wizard
     */
    public DeleteWizardPageChain(final DeleteWizard wizard,
        final RequestSourceConfig sourceConfig, final boolean includeObjectSummary)
    {
        super(wizard, includeObjectSummary);
        this.sourceConfig = sourceConfig;
    }


    /**
     * Narrows the return type so callers can use DeleteWizard methods such as buildWorkflow
     * without casting.
     */
    @Override
    protected DeleteWizard getWizard()
    {
        return (DeleteWizard)super.getWizard();
    }


    protected List<? extends WizardOption> createOptionsForOptionsPage()
    {
        // Kept in a field so getOptions can tell whether a custom response was chosen.
        modifierResponseOption = new ModifierResponseOption();

        return Lists.newArrayList(modifierResponseOption);
    }


    protected boolean hasWizardOptions()
    {
        return true;
    }


    @Override
    public WizardPage getNextPage(final WizardPage currentPage)
    {
        if(currentPage == getLoginPage())
        {
            return moveToSourceLocationPage();
        }
        if(currentPage == sourceLocationPage)
        {
            sourceLocationType = sourceLocationPage.getLocationType();
            getWizard().setSampleFile(sourceLocationPage.getSampleFile());
            final ImmutableSet<RequestSourceType> sourceTypes = sourceConfig.getStructureTypes(sourceLocationType);
            // With exactly one structure type, the type page is skipped: its field is cleared and
            // the single type is taken. If that type's chain has no first page, the wizard jumps
            // straight to schedule and options.
            if(sourceTypes.size() == 1)
            {
                sourceStructureTypePage = null;
                sourceStructureType = Iterables.get(sourceTypes, 0);
                final WizardPage firstPageOfSourceChain = moveIntoSourceChain();
                return firstPageOfSourceChain == null
                    ? moveToScheduleAndOptionsPage() : firstPageOfSourceChain;
            }
            // With several types, a fresh type page is built on each pass and preset with the file
            // type deduced by the location page.
            sourceStructureTypePage = new SourceStructureTypePage(getWizard(),
                sourceTypes);
            sourceStructureTypePage.setDeducedType(sourceLocationPage.getDeducedFileType());

            return sourceStructureTypePage;
        }
        if(currentPage == sourceStructureTypePage)
        {
            sourceStructureType = sourceStructureTypePage.getSelectedValue();

            return moveIntoSourceChain();
        }
        if(currentPage == getScheduleAndOptionsPage())
        {
            // Building the workflow here means the summary page reflects the current source,
            // structure and options.
            objects = createObjectSummary();

            return moveToSummaryPage(objects);
        }
        if(currentPage == getSummaryPage())
        {
            // no next page - this is the last page
            return null;
        }
        // Any other page belongs to the source chain. A null next page from the chain means the
        // structure pages are done.
        final WizardPage nextPageOfCurrentStructure = sourceChain.getNextPage(currentPage);
        if(nextPageOfCurrentStructure != null)
        {
            return nextPageOfCurrentStructure;
        }

        // finished the structure pages, so we can move to the schedule page
        return moveToScheduleAndOptionsPage();
    }


    private WizardPage moveToSourceLocationPage()
    {
        setSection("Source");
        // The location page is created once and then reused, so earlier entries survive a return
        // to it.
        if(sourceLocationPage == null)
        {
            sourceLocationPage = new SourceLocationPage(getWizard(),
                sourceConfig.getLocationTypes(), new EditorPanel(
                    getWizard().getWindow()));
            sourceLocationPage.setFileExtensions(sourceConfig.getFileExtensions());
        }

        return sourceLocationPage;
    }


    private WizardPage moveIntoSourceChain()
    {
        // Looked up by the chosen type and the current location, so a pair seen before gets its
        // cached pages back.
        sourceChain = getSourceChain(sourceStructureType, sourceLocationPage.getLocation());

        return sourceChain.getFirstPage();
    }


    private WizardPageChain getSourceChain(
        final RequestSourceType structureType, final Source location)
    {
        final ExistingSourceChainsKey key = new ExistingSourceChainsKey(
            structureType, location);
        WizardPageChain existingChain = sourceChains.get(key);
        if(existingChain == null)
        {
            // createPages runs only when the key is not yet cached.
            existingChain = structureType.createPages(getWizard(), location);

            sourceChains.put(key, existingChain);
        }

        return existingChain;
    }


    private SoapWizardWorkflow<SalesforceDelete> createObjectSummary()
    {
        // The supplier reads the location, builds the request structure from the source chain and
        // the options, and asks the wizard for the workflow; the wizard also stores that workflow.
        // UiThreadSupplier.call runs the supplier and returns its result.
        return UiThreadSupplier.call(new Supplier<SoapWizardWorkflow<SalesforceDelete>>()
        {
            @Override
            public SoapWizardWorkflow<SalesforceDelete> get()
            {
                final Source location = sourceLocationPage.getLocation();
                final RequestSource structure = sourceStructureType.createStructure(sourceChain);
                final Options options = getOptions();

                return getWizard().buildWorkflow(location, structure, options);
            }
        });
    }


    private Options getOptions() {
        // The default response flag is true when no response option exists or custom response is
        // not selected. For example, an option that is present but unselected gives true. The
        // UTF-8 flag comes from the location page.
        return Options.defaultOptions(getSchedule(),
                modifierResponseOption == null || !modifierResponseOption.isCustomResponseSelected(),
                sourceLocationPage.isUTF8());
    }


    @Override
    public WizardPage getPreviousPage(final WizardPage currentPage)
    {
        if(currentPage == getLoginPage())
        {
            return null;
        }
        if(currentPage == sourceLocationPage)
        {
            return moveToLoginPage();
        }
        if(currentPage == sourceStructureTypePage)
        {
            return sourceLocationPage;
        }
        if(currentPage == getScheduleAndOptionsPage())
        {
            setSection("Source");
            // Going back from schedule returns to the last page of the source chain, or to the
            // location page when the chain has no last page.
            WizardPage lastPageOfSourceChain = sourceChain.getLastPage();
            if(lastPageOfSourceChain == null)
            {
                lastPageOfSourceChain = sourceLocationPage;
            }

            return lastPageOfSourceChain;
        }
        if(currentPage == getSummaryPage())
        {
            // Cleared so that apply builds a fresh workflow if nothing rebuilds it before
            // finishing.
            objects = null;
            return moveToScheduleAndOptionsPage();
        }

        return moveBackInSourceChain(currentPage);
    }


    private WizardPage moveBackInSourceChain(final WizardPage currentPage)
    {
        // Going back from the first chain page leads to the type page if the current location
        // uses one, otherwise to the location page.
        if(currentPage == sourceChain.getFirstPage())
        {
            // first page of the source chain reached, go back to the page before it
            return getPageBeforeSourceChain();
        }

        return sourceChain.getPreviousPage(currentPage);
    }


    private WizardPage getPageBeforeSourceChain()
    {
        // This page is non-null only when the location offered more than one structure type.
        if(sourceStructureTypePage != null)
        {
            return sourceStructureTypePage;
        }

        return sourceLocationPage;
    }


    protected boolean isLastRequiredPage(final WizardPage page)
    {
        // No page ends the required steps before a source chain has been chosen; after that, the
        // chain decides.
        return (sourceChain != null) && sourceChain.canFinish(page);
    }


    /**
     * Makes sure the summary workflow exists, then applies the auto-map setting.
     */
    public void apply(final SalesforceDelete io)
    {
        configureWizardObject(io);
        applyAutoMapSetting();
    }


    private void configureWizardObject(final SalesforceDelete requestEndpoint)
    {
        // Builds the summary only if leaving the schedule page has not already done so since the
        // last step back from the summary page.
        if(objects == null)
        {
            objects = createObjectSummary();
        }
    }


    /**
     * Cache key for source chains. For non-DATABASE types only the structure type counts. For
     * DATABASE, the Source instance counts as well.
     */
    private static final class ExistingSourceChainsKey
    {
        private final RequestSourceType type;
        private final Source source;


        public ExistingSourceChainsKey(final RequestSourceType type,
            final Source location)
        {
            this.type = type;
            source = location;
        }


        @Override
        public boolean equals(final Object other)
        {
            if(other == this)
            {
                return true;
            }
            if(other instanceof ExistingSourceChainsKey)
            {
                final ExistingSourceChainsKey key = (ExistingSourceChainsKey)other;
                // Keys of the same non-DATABASE type are equal whatever their sources. DATABASE
                // keys must also share the very same Source object, compared with == rather than
                // equals.
                if(type == key.type)
                {
                    if(type == RequestSourceType.DATABASE)
                    {
                        return source == key.source;
                    }

                    return true;
                }
            }

            return false;
        }


        @Override
        public int hashCode()
        {
            // Starts at 17 and folds in values with factor 37, so a non-DATABASE key hashes to 629
            // + type.hashCode(). A DATABASE key becomes 37 times that plus source.hashCode(),
            // which agrees with the identity check in equals and needs a non-null source.
            int result = 17;
            result = 37 * result + type.hashCode();
            if(type == RequestSourceType.DATABASE)
            {
                result = 37 * result + source.hashCode();
            }

            return result;
        }
    }
}
