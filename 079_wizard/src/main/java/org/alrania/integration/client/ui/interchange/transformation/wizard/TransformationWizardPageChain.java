/*
 * Drives navigation through the transformation wizard. The start page comes first, followed either
 * by one hosted web service page or by a source structure chain and then a target structure chain.
 * Which path is taken depends on the types picked on the start page and on which structures the
 * transformation already has. currentChain records the structure chain being walked, and every
 * switch also sets the displayer's section. Chains are cached per type by two providers, so
 * choosing the same type again reuses the earlier pages. applyTo writes the start page first, then
 * either the hosted page or whichever structure chains were created.
 */
package org.alrania.integration.client.ui.interchange.transformation.wizard;

import com.google.common.collect.Maps;

import java.util.Map;

import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageChain;
import org.alrania.application.ui.wizard.WizardPageException;
import org.alrania.integration.client.ui.interchange.transformation.wizard.webservice.HostedWebServicePage;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.WebServiceRequestStructure;
import org.alrania.integration.data.structure.WebServiceResponseStructure;

public final class TransformationWizardPageChain
implements WizardPageChain {

    private final TransformationWizard wizard;
    private final Transformation transformation;

    private final TransformationWizardStartPage startPage;

    private final PageChainProvider sourceChainProvider;
    private final PageChainProvider targetChainProvider;

    /**
     * Each is set only when the user first enters that chain and stays null if that side is
     * skipped; applyTo and getPreviousPage test for this.
     */
    private TransformationStructurePageChain sourceChain;
    private TransformationStructurePageChain targetChain;
    /**
     * The structure chain holding the page being navigated; it is null before any chain is entered
     * and is reset to null whenever navigation returns to the start page.
     */
    private TransformationStructurePageChain currentChain;

    /**
     * Created lazily on the first visit and then kept, so its input survives going back to the
     * start page and forward again.
     */
    private HostedWebServicePage hostedWebServicePage;

    public TransformationWizardPageChain(final TransformationWizard wizard,
                                         final Transformation transformation,
                                         final Folder newFolder) {

        this.wizard = wizard;
        this.transformation = transformation;

        // The two providers differ only in which factory of a WizardType they ask for, and each
        // keeps its own cache.
        this.sourceChainProvider = new PageChainProvider(new SourceChainFactories());
        this.targetChainProvider = new PageChainProvider(new TargetChainFactories());

        this.startPage = new TransformationWizardStartPage(
            wizard, transformation, newFolder);
    }

    public void applyTo(final Transformation transformation)
    throws WizardPageException {
        // The start page goes first, so the name and any NoStructure placeholders are set before
        // the structure pages apply theirs.
        startPage.applyToTransformation(transformation);

        // When the hosted web service is selected and its page has been created, it is applied
        // instead of both structure chains.
        if (startPage.isHostedWebService() && (hostedWebServicePage != null)) {
            hostedWebServicePage.applyToTransformation(transformation);
        } else {
            // The null checks skip any chain the user never reached.
            if (sourceChain != null) {
                sourceChain.applyTo(transformation);
            }

            if (targetChain != null) {
                targetChain.applyTo(transformation);
            }
        }
    }

    @Override
    public WizardPage getFirstPage() {
        return startPage;
    }

    @Override
    public WizardPage getLastPage() {
        return null;
    }

    @Override
    public WizardPage getNextPage(final WizardPage page) {
        WizardPage nextPage = null;

        // From the start page the next page is the hosted page or the first page of a structure
        // chain; a null result falls through to the chain search below.
        if (page == startPage) {
            nextPage = getFirstPageAfterStartPage();
        }

        // A preconfigured web service transformation has nothing after the start page. Otherwise
        // the current chain is asked, and once the source chain is exhausted with no output
        // structure yet, the target chain takes over.
        if ((nextPage == null) && !isPreconfiguredHostedWebService()) {
            nextPage = currentChain.getNextPage(page);

            if (nextPage == null && needsToConfigureTargetStructure()) {
                nextPage = switchToTargetChain();
            }
        }

        return nextPage;
    }

    private WizardPage getFirstPageAfterStartPage() {
        WizardPage nextPage;

        if (startPage.isHostedWebService()) {
            nextPage = getHostedWebServicePage();
        } else {
            // An existing input structure skips the source chain and goes straight to the target
            // chain.
            if (needsSourceStructure()) {
                nextPage = switchToSourceChain();
            } else {
                nextPage = switchToTargetChain();
            }
        }

        return nextPage;
    }

    private boolean needsSourceStructure() {
        return (transformation.getInputStructure() == null);
    }

    private WizardPage switchToSourceChain() {
        inSourceSection();

        // The chain comes from the provider's cache when this type was used before, so earlier
        // input on its pages is kept.
        sourceChain = sourceChainProvider.getChain(startPage.getSourceType());

        final WizardType.Nature targetNature =
            startPage.getTargetType().getNature();

        // Each structure chain learns the nature of the opposite side's chosen type. For example,
        // a source chain learns HIERARCHICAL when the target type is hierarchical.
        sourceChain.setOpposingStructureNature(targetNature);
        currentChain = sourceChain;

        return getFirstPageOfCurrentChain();
    }

    private void inSourceSection() {
        wizard.getDisplayer().setSection(WizardSections.SOURCE);
    }

    private WizardPage getFirstPageOfCurrentChain() {
        return (currentChain != null) ? currentChain.getFirstPage() : null;
    }

    private WizardPage switchToTargetChain() {
        inTargetSection();

        targetChain = targetChainProvider.getChain(startPage.getTargetType());

        final WizardType.Nature sourceNature =
            startPage.getSourceType().getNature();

        targetChain.setOpposingStructureNature(sourceNature);
        currentChain = targetChain;

        return getFirstPageOfCurrentChain();
    }

    private void inTargetSection() {
        wizard.getDisplayer().setSection(WizardSections.TARGET);
    }

    private boolean needsToConfigureTargetStructure() {
        // This is true only while walking the source chain of a transformation that has no output
        // structure. A predefined output ends the wizard after the source pages.
        return (currentChain == sourceChain) && (transformation.getOutputStructure() == null);
    }

    @Override
    public WizardPage getPreviousPage(final WizardPage page) {
        WizardPage previousPage = null;

        if (page == startPage) {
            previousPage = null; // First page!
        } else if (page == hostedWebServicePage) {
            inStartPage();
            previousPage = startPage;
        } else {
            // Going back past the first target page lands on the last source page if a source
            // chain was entered; otherwise the fallback below returns to the start page.
            previousPage = currentChain.getPreviousPage(page);

            if ((previousPage == null) &&
                (currentChain == targetChain) &&
                (sourceChain != null)) {
                previousPage = sourceChain.getLastPage();
                inSourceSection();
                currentChain = sourceChain;
            }

            // Any chain that has no earlier page returns navigation to the start section and
            // clears currentChain.
            if (previousPage == null) {
                inStartPage();
                previousPage = startPage;
                currentChain = null;
            }
        }

        return previousPage;
    }

    private void inStartPage() {
        wizard.getDisplayer().setSection(WizardSections.START);
    }

    @Override
    public boolean hasNextPage(final WizardPage page) {
        boolean hasNextPage;

        // The start page normally continues, but not when the output is predefined and NONE is the
        // source while currentChain equals sourceChain. Before any chain is entered both are null,
        // so that equality holds, for example on the wizard's first showing.
        if (page == startPage) {
            hasNextPage = true;

            // We have no chain yet; do not proceed
            if (outputStructureIsPredefinedAndNoneIsSelectedAsInput()) {
                hasNextPage = false;
            }
        } else if (page == hostedWebServicePage) {
            hasNextPage = false; // There is no next page
        } else {
            // Next page in source can always find a next page in target
            hasNextPage = currentChain.hasNextPage(page);

            // An exhausted source chain still has a next page when the target structure must be
            // configured, matching the switch in getNextPage.
            if (hasNextPage == false) {
                hasNextPage = ((currentChain == sourceChain) &&
                               (transformation.getOutputStructure() == null));
            }
        }

        return hasNextPage;
    }

    private boolean outputStructureIsPredefinedAndNoneIsSelectedAsInput() {
        return ((transformation.getOutputStructure() != null) &&
                 (currentChain == sourceChain) &&
                 startPage.isNoneSelectedAsSource());
    }

    /**
     * Every page except the start page can go back; getPreviousPage falls back to the start page
     * when no chain page precedes it.
     */
    public boolean hasPreviousPage(final WizardPage page) {
        return (page != startPage);
    }

    /**
     * Finishing is offered here only on the start page, and only for a transformation whose input
     * is a web service request and whose output is a web service response.
     */
    public boolean canFinish(final WizardPage page) {
        boolean canFinish = false;

        if (page == startPage && isPreconfiguredHostedWebService()) {
            canFinish = true;
        }

        return canFinish;
    }

    private WizardPage getHostedWebServicePage() {
        // Returning null makes getNextPage fall to its chain branch, which this same condition
        // skips, so the start page then has no next page.
        if (isPreconfiguredHostedWebService()) {
            return null; // Do not even give the user the option to add the hosted service.
        }

        if (hostedWebServicePage == null) {
            hostedWebServicePage = new HostedWebServicePage(wizard);
        }

        return hostedWebServicePage;
    }

    private boolean isPreconfiguredHostedWebService() {
        return transformation.getInputStructure() instanceof WebServiceRequestStructure &&
               transformation.getOutputStructure() instanceof WebServiceResponseStructure;
    }

    //+----------------------------------------------------------------------------------------------
    // Helper classes
    //+----------------------------------------------------------------------------------------------

    private class PageChainProvider {

        private final ChainFactories factories;

        /**
         * Keys are WizardTypes, whose equality compares IDs, so two instances with the same ID
         * share one chain.
         */
        private final Map<WizardType, TransformationStructurePageChain> cache;

        public PageChainProvider(final ChainFactories factories) {
            this.factories = factories;
            cache = Maps.newHashMap();
        }

        public TransformationStructurePageChain getChain(
            final WizardType type) {

            TransformationStructurePageChain chain = cache.get(type);

            // A type with no factory for this side is never cached, so each lookup for it retries
            // the factory and returns null again.
            if (chain == null) {
                chain = createNewChain(type);
            }

            return chain;
        }

        private TransformationStructurePageChain createNewChain(final WizardType type) {
            TransformationStructurePageChain chain = null;

            final PageChainFactory chainFactory = factories.getChainFactory(type);

            if (chainFactory != null) {
                chain = chainFactory.createChain(wizard);
                cache.put(type, chain);
            }

            return chain;
        }
    }

    /**
     * Selects which of a WizardType's two factories a provider uses, source or target.
     */
    private abstract class ChainFactories {
        public abstract PageChainFactory getChainFactory(WizardType type);
    }

    private class SourceChainFactories
    extends ChainFactories {
        @Override
        public PageChainFactory getChainFactory(final WizardType type) {
            return type.getSourceChainFactory();
        }
    }

    private class TargetChainFactories
    extends ChainFactories {
        @Override
        public PageChainFactory getChainFactory(final WizardType type) {
            return type.getTargetChainFactory();
        }
    }
}
