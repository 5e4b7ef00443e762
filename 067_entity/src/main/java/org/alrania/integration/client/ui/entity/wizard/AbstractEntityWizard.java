/*
 * Drives a wizard that fills in one entity inside a parent folder. Start moves onto the event
 * queue under a wait lock, builds the page chain once, shows the subclass's start section and then
 * runs the base wizard. Finishing copies the page data into the entity and marks it saved, while
 * cancelling deletes the entity unless it was saved. The saved flag is shared by finish,
 * flagAsSaved and cancel, so it decides whether a cancel throws the entity away.
 */
package org.alrania.integration.client.ui.entity.wizard;

import com.google.common.base.Preconditions;

import java.awt.EventQueue;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.wizard.ApplicationWindowWizard;
import org.alrania.application.ui.wizard.WizardPageChain;
import org.alrania.application.ui.wizard.WizardPageException;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.wait.WaitLock;

/**
 * This class knows how to handle WizardPage{Chain}s related to a specific
 * entity.
 * 
 * @param <T>
 *            The kind of entity this wizard creates.
 */
public abstract class AbstractEntityWizard<T extends IntegrationEntity> //
        extends ApplicationWindowWizard<T> {

    private final T entity;
    private final Folder parent;
    private boolean hasBeenSaved;

    protected AbstractEntityWizard( //
            final ApplicationWindow appWin, //
            final T entity, //
            final Folder parent) {

        super(appWin);

        this.entity = Preconditions.checkNotNull(entity, "entity");
        this.parent = Preconditions.checkNotNull(parent, "parent");
    }

    public final T getEntityBeingCreated() {
        return entity;
    }

    public final Folder getParent() {
        return parent;
    }

    @Override
    public final void start() {

        /*
         * We could be called from an action listener or some other thread, so
         * ensure we're on the event queue.
         */

        final WaitLock wait = getWaitService().startWait();
        // The wait lock is taken on the calling thread and handed to the queued task, which
        // releases it in startImpl's finally block even if building the chain or starting fails.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                startImpl(wait);
            }
        });
    }

    private void startImpl(final WaitLock wait) {

        try {
            // The chain is built only when none was set, so a subclass may set one before start
            // instead of overriding createPageChain.
            if (getPageChain() == null) {
                setPageChain(createPageChain(entity, parent));
            }
            final String startSection = getStartSection();

            getDisplayer().setSection(startSection);

            super.start();
        } finally {
            wait.release();
        }
    }

    protected WizardPageChain createPageChain( //
            final T entity, //
            final Folder parent) {

        // The default throws, so a wizard that does not set a page chain before start must
        // override this.
        throw new UnsupportedOperationException();
    }

    protected abstract String getStartSection();

    @Override
    protected final T finishWizard() throws WizardPageException {

        final WaitLock wait = startWaitForFinishWork();
        try {
            applyPageInformation(entity);
            // The flag is set only after applyPageInformation succeeds and before the extra work.
            // If applyPageInformation throws, a later cancel still deletes the entity, but a
            // failure in doAdditionalWorkOnFinish does not lead to deletion.
            hasBeenSaved = true;
            doAdditionalWorkOnFinish(entity);
            return entity;
        } finally {
            wait.release();
        }
    }

    protected WaitLock startWaitForFinishWork() {
        return getWaitService().startWait();
    }

    protected abstract void applyPageInformation(T entity)
            throws WizardPageException;

    protected void doAdditionalWorkOnFinish(T entity)
            throws WizardPageException {
        // default does nothing.
    }

    protected final void flagAsSaved() {
        hasBeenSaved = true;
    }

    protected final boolean onWizardCancelled() {
        if (isDoneOrCancelled()) {
            return true;
        }
        // Marking cancelled before the prompt means a second cancel arriving while the prompt is
        // open returns true at once through isDoneOrCancelled.
        setCancelledState(true);

        // A wizard that never started is cancelled without asking the user.
        final boolean reallyCancel = isStarted() ? promptUserOnCancel() //
                : true;

        if (reallyCancel) {
            if (hasBeenSaved == false) {
                entity.delete();
            }
        } else {
            setCancelledState(false); // prepare for next cancel.
        }
        return reallyCancel;
    }

    private boolean isDoneOrCancelled() {
        return hasBeenSaved || isInCancelledState();
    }

    @Override
    public final String getTitle() {
        String title = super.getTitle();
        // Example: a null base title and an entity named Order gives Order*, while a title already
        // ending in * is left as is.
        if (title == null) {
            title = entity.getName();
        }
        if (!title.endsWith("*")) {
            title += "*";
        }
        return title;
    }

}
