/*
 * Base of the connect wizards, each of which produces a configured Operation. The constructor
 * records the project, creates the Folders helper and creates the page chain through createPages.
 * start shows a wait indicator and installs the chain on the event thread. Finishing is not tied
 * to the event thread; it runs the subclass's OperationBuilder and keeps the resulting
 * transformation for the completer that saves it. Subclasses supply createPages and
 * createOperationBuilder.
 */
package org.alrania.integration.client.connect.wizard;

import java.awt.EventQueue;
import java.util.List;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.wizard.ApplicationWindowWizard;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageException;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.ui.wait.WaitLock;

/**
 * Abstract Connect Wizard implementation.
 */
public abstract class AbstractConnectWizard<S extends DataStructure, T extends DataStructure> extends ApplicationWindowWizard<Operation>
{
    private final String name;
    private final IntegrationProject project;
    private final Operation operation;
    private final Folders folders;
    /**
     * Volatile because finishing need not run on the event thread while listeners read it; null
     * until configureOperation has finished.
     */
    private volatile Transformation transformation;
    private final ConnectWizardPageChain<S, T> pages;

    protected AbstractConnectWizard( String name, ApplicationWindow window, Operation operation, EntityExplorerSupport projectExplorer )
    {
        super( window );

        this.name = name;
        this.project = projectExplorer.getProject();
        this.operation = operation;
        this.folders = new Folders( projectExplorer.getProject(), name );
        // createPages is invoked from this constructor, so a subclass override runs before its own
        // fields are initialised; the fields assigned above are already set.
        pages = createPages( folders, projectExplorer );
        // Lets finishWizard, and so the operation build, run without being bound to the event
        // thread.
        setFinishWizardOnEventThread( false );
    }

    protected abstract ConnectWizardPageChain<S, T> createPages( Folders folders, EntityExplorerSupport projectExplorer );

    public final String getName()
    {
        return name;
    }

    /**
     * Starts the Wizard. A wait message is displayed until the
     * page chain is set and the first page is displayed.
     */
    @Override
    public final void start()
    {
        // The wait lock is taken on the calling thread so the wait display starts at once;
        // startImpl releases it later.
        final WaitLock waiter = getWaitService().startWait();

        EventQueue.invokeLater( new Runnable()
        {
            @Override
            public void run()
            {
                // Deferred to the event thread because it installs the chain, changes the
                // displayer and shows the first page.
                startImpl( waiter );
            }
        } );
    }

    private void startImpl( WaitLock waiter )
    {
        try
        {
            setPageChain( pages );
            // The section is set to Source before super.start shows the first page, which is a
            // source page.
            getDisplayer().setSection( "Source" );
            super.start();
        }
        finally
        {
            // Released even if setup throws, so the wait indicator is not left showing.
            waiter.release();
        }
    }

    @Override
    protected final Operation finishWizard() throws WizardPageException
    {
        // Configures the same Operation given to the constructor and returns it instead of
        // creating a new one.
        configureOperation();
        return operation;
    }

    private void configureOperation()
    {
        OperationBuilder<S, T> builder = createOperationBuilder( project, operation, folders, pages );
        builder.build();

        // Stored only after build returns, so readers see a transformation only once the operation
        // is configured.
        transformation = builder.getTransformation();
    }

    protected abstract OperationBuilder<S, T> createOperationBuilder( IntegrationProject project, Operation operation, Folders folders, ConnectWizardPageChain<S, T> pages );

    @Override
    protected boolean onWizardCancelled()
    {
        return true;
    }

    public final Operation getOperation()
    {
        return operation;
    }

    public final Transformation getTransformation()
    {
        return transformation;
    }

    public final Folders getFolders()
    {
        return folders;
    }

    public final List<Folder> getCreatedFolders()
    {
        return folders.getCreatedFolders();
    }

    public final boolean isAutoMapSelected()
    {
        return pages.isAutoMapSelected();
    }

    /**
     * The wizard can finish only if the current page can continue and
     * the page chain allows finishing from that page.
     */
    @Override
    public final boolean canFinish()
    {
        // Null before any page is shown; then finishing is refused.
        WizardPage currentPage = getCurrentPage();

        if ( currentPage == null || !currentPage.canContinue() )
            return false;

        return getPageChain().canFinish( currentPage );
    }
}
