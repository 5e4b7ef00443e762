/*
 * Joins a source sub-chain, a target sub-chain and a final summary page into one wizard sequence.
 * currentChain tracks which sub-chain the user is in. Moving past the last source page switches to
 * the target chain and its section, and moving past the last target page switches to the summary.
 * Moving back reverses these switches. Subclasses supply the source and target structures and may
 * prepare the target chain just before it is entered.
 */
package org.alrania.integration.client.connect.wizard;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageChain;
import org.alrania.integration.data.structure.DataStructure;

public abstract class ConnectWizardPageChain<S extends DataStructure, T extends DataStructure> implements WizardPageChain
{
    private final Wizard<?> wizard;
    private final WizardPageChain sourcePages;
    private final WizardPageChain targetPages;
    private final SummaryPage summaryPage;
    /**
     * Starts at sourcePages, and is set to null while the summary page is shown.
     */
    private WizardPageChain currentChain;

    public ConnectWizardPageChain( AbstractConnectWizard<?, ?> wizard, Folders folders, WizardPageChain sourcePages, WizardPageChain targetPages )
    {
        this.wizard = wizard;
        this.sourcePages = sourcePages;
        this.targetPages = targetPages;
        // The summary page exists from construction, so getWizardName and isAutoMapSelected can be
        // answered at any time.
        summaryPage = new SummaryPage( wizard, folders );
        currentChain = sourcePages;
    }

    protected final WizardPageChain getSourcePages()
    {
        return sourcePages;
    }

    protected final WizardPageChain getTargetPages()
    {
        return targetPages;
    }

    public final String getWizardName()
    {
        return summaryPage.getWizardName();
    }

    public abstract S getSourceStructure();

    public abstract T getTargetStructure();

    public final boolean isAutoMapSelected()
    {
        return summaryPage.isAutoMapSelected();
    }

    @Override
    public final WizardPage getFirstPage()
    {
        return sourcePages.getFirstPage();
    }

    @Override
    public final WizardPage getLastPage()
    {
        return summaryPage;
    }

    @Override
    public final boolean hasNextPage( WizardPage page )
    {
        // Every page except the summary reports a next page, including the last page of a
        // sub-chain, because the next sub-chain or the summary follows.
        return page != summaryPage;
    }

    @Override
    public final WizardPage getNextPage( WizardPage page )
    {
        if ( page == summaryPage )
            return null;

        WizardPage nextPage = currentChain.getNextPage( page );

        if ( nextPage == null )
        {
            if ( currentChain == sourcePages )
            {
                // Called every time the user leaves the source pages forward, so a subclass can
                // adjust the target chain to the current source selections.
                prepareTargetChain();
                setSection( "Target" );
                currentChain = targetPages;
                nextPage = targetPages.getFirstPage();
            }
            else
            {
                setSection( "Summary" );
                // Null marks the summary state; going back from the summary does not consult
                // currentChain.
                currentChain = null;
                nextPage = summaryPage;
            }
        }

        return nextPage;
    }

    protected void prepareTargetChain()
    {
        //default no-op
    }

    private void setSection( String name )
    {
        wizard.getDisplayer().setSection( name );
    }

    @Override
    public final boolean hasPreviousPage( WizardPage page )
    {
        // Any target page can go back, because the last source page lies behind the first target
        // page.
        if ( page == summaryPage || currentChain == targetPages )
            return true;

        return sourcePages.hasPreviousPage( page );
    }

    @Override
    public final WizardPage getPreviousPage( WizardPage page )
    {
        WizardPage previousPage = null;

        if ( page == summaryPage )
        {
            setSection( "Target" );
            currentChain = targetPages;
            previousPage = targetPages.getLastPage();
        }
        else
        {
            // Example: on the first target page the target chain has no earlier page and returns
            // null, so the chain switches back to Source and returns the last source page.
            previousPage = currentChain.getPreviousPage( page );

            if ( previousPage == null && currentChain == targetPages )
            {
                setSection( "Source" );
                currentChain = sourcePages;
                previousPage = sourcePages.getLastPage();
            }
        }

        return previousPage;
    }

    @Override
    public boolean canFinish( WizardPage page )
    {
        // For example, a summary page that can continue may always finish; a target page needs the
        // target chain's approval; a source page never finishes.
        return page.canContinue() && ( page == summaryPage || ( isInTargetChain() && targetPages.canFinish( page ) ) );
    }

    private boolean isInTargetChain()
    {
        return currentChain == targetPages;
    }
}
