/*
 * First wizard page: lets the user pick a relationship from the parent link-entities model and, on
 * forward navigation, fetches the related entity's metadata through the controller and waits for
 * it. The chosen relationship, the fetched metadata and the pending job share one lock, because
 * forward preparation blocks on a future while backward navigation or dispose may cancel the job
 * and other callers read the results. createLinkEntityModel then appends the fetched metadata to
 * the parent path. Continuing is enabled only while the selector has a selection.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;

import java.awt.EventQueue;
import java.util.Collections;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.swing.JPanel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.GoToNextPageSelectionAction;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.collections.KongaListUtils;
import org.alrania.integration.mscrm.metadata.MSCrmObject;
import org.alrania.integration.mscrm.metadata.Relationship;
import org.alrania.system.callback.NoReceiver;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.selection.Selection;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.selection.SelectionSource;

final class LinkRelationshipSelectionPage extends AbstractWizardPage {

    private final ImmutableList<MSCrmObject> parentPath;
    private final RelationshipSelector ui;
    private final QueryBuilderController controller;
    /**
     * Guards relationship, metadata and metadataJob.
     */
    private final Object lock = new Object();
    private Relationship relationship;
    private MSCrmObject metadata;
    private Future<MSCrmObject> metadataJob;

    public LinkRelationshipSelectionPage(Wizard wizard, LinkEntitiesModel linkEntitiesModel, QueryBuilderController controller) {
        super(wizard, "Select a Relationship");
        parentPath = linkEntitiesModel.getPath();
        ui = new RelationshipSelector(linkEntitiesModel);
        this.controller = controller;
        controller.setWaitService(getWaitService());
        installValidStateBinding();
        // The selector's default action moves to the next page.
        ui.setDefaultAction(new GoToNextPageSelectionAction(this));
    }

    private void installValidStateBinding() {
        new ValidStateBinding().install(ui.asSelectionSource());
    }

    @Override protected JPanel layoutPage() {
        WizardPageLayout layout = WizardStyleSheet.emptyPageLayout(getTitle());
        layout.add(ui, true, true);
        return layout.asCenterBorderLayout();
    }

    @Override public void requestFocus() {
        // Focus is requested later on the event queue, after pending UI events are handled.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                ui.requestFocus();
            }
        });
    }

    public boolean prepareForForwardNavigation() {
        Future<MSCrmObject> job;
        synchronized (lock) {
            // The earlier job is cancelled and the old metadata cleared first, so a failed fetch
            // leaves metadata null rather than holding the previous entity's.
            cancelMetaDataJob();
            metadata = null;
            // The next line dereferences the result, so a relationship must be selected;
            // continuing is only enabled while the selection is non-empty.
            relationship = askUiForSelectedRelationship();
            // NoReceiver means the result is taken only from the returned future.
            metadataJob = controller.retrieveMetaData(
                    relationship.getLinkEntityName(),
                    NoReceiver.<MSCrmObject>create());
            // The job is kept in a local so the wait below happens outside the lock, letting
            // cancelMetaDataJob and the getters run meanwhile.
            job = metadataJob;
        }
        try {
            // Blocks until the metadata arrives; a cancel from backward navigation or dispose ends
            // the wait with CancellationException.
            MSCrmObject object = job.get();
            synchronized (lock) {
                metadata = object;
                return true;
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers further up can still see it.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
        } catch (CancellationException e) {}
        // Any interruption, failure or cancellation keeps the page from advancing.
        return false;
    }

    private void cancelMetaDataJob() {
        synchronized (lock) {
            if (metadataJob != null) {
                metadataJob.cancel(true);
            }
            // Cleared even when the job had already finished.
            metadataJob = null;
        }
    }

    private Relationship askUiForSelectedRelationship() {
        return UiThreadSupplier.call(new Supplier<Relationship>() {
            public Relationship get() {
                return ui.getSelectedRelationship();
            }
        });
    }

    @Override protected void dispose() {
        cancelMetaDataJob();
    }

    public boolean prepareForBackwardNavigation() {
        cancelMetaDataJob();
        return true;
    }

    public Relationship getRelationship() {
        synchronized (lock) {
            return relationship;
        }
    }

    /**
     * Example: a parent path [account] with fetched contact metadata yields [account, contact];
     * metadata is set only by a successful prepareForForwardNavigation.
     */
    public LinkEntityModel createLinkEntityModel() {
        synchronized (lock) {
            ImmutableList<MSCrmObject> path =
                    KongaListUtils.concatenateToImmutableList(parentPath, Collections.singleton(metadata));
            return new LinkEntityModel(path, relationship);
        }
    }

    private class ValidStateBinding implements SelectionListener {

        public void install(SelectionSource source) {
            source.addSelectionListener(this);
            updateCanContinue(source.getSelection());
        }

        public void selectionChanged(SelectionChangedEvent event) {
            updateCanContinue(event.getSelection());
        }

        private void updateCanContinue(Selection selection) {
            // Continue is enabled exactly while the selection is non-empty.
            setCanContinue(!selection.isEmpty());
        }
    }
}
