package org.alrania.integration.client.connect.wizard;

import com.google.common.base.Supplier;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.alrania.application.Application;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.SaveEditorException;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.client.connect.mapper.AutoMappingJob;
import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.client.ui.interchange.entity.EntityWizardCompleter;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.wait.WaitService;

/**
 * Completes saving for a generated entity.
 * <p>
 * Also performs asynchronous opening of the mapping tx, and provides
 * methods for automap implementors to provide the automapping job
 * and know when the job has finished. If no automapping is
 * performed, the latch is simply counted down as soon as the mapping
 * tx has been published.
 * </p>
 * 
 * @param <T>
 *            the type of entity created by the wizard
 */
public abstract class AbstractConnectWizardCompleter<T extends IntegrationEntity> extends
        EntityWizardCompleter<T> {

    /**
     * Volatile because it is assigned on the parallel worker in doPostSaveWork and read inside the
     * UI thread supplier in openMappingTransformation.
     */
    protected volatile Transformation mappingTx;

    /**
     * Not synchronized. Entries should be added before doPostSaveWork starts, because the list is
     * iterated on another thread.
     */
    private final List<Transformation> transformationsToOpen;

    /**
     * Defaults to a no-op service, so startWait never runs against null.
     */
    private WaitService waitService = WaitService.NONE;

    // Counted down once auto-mapping is done or skipped.
    private final CountDownLatch autoMapLatch = new CountDownLatch(1);

    /**
     * When false, this class never opens the mapping transformation, so the latch stays up unless
     * openMappingTransformation is called elsewhere. waitForAutoMappingToComplete then returns
     * false at the timeout.
     */
    private boolean openMappingTransformationAutomatically = true;

    public AbstractConnectWizardCompleter(Wizard<T> wizard,
            IntegrationProject project,
            ProjectPersistor persistor, IntegrationEntity itemCreated) {
        super(wizard, project, persistor, itemCreated);
        this.transformationsToOpen = Lists.newArrayList();
    }

    public final void setWaitService(WaitService waitService) {
        this.waitService = waitService;
    }

    public final void setOpenMappingTransformationAutomatically(
            boolean openTransformationAutomatically) {
        this.openMappingTransformationAutomatically = openTransformationAutomatically;
    }

    @Override
    protected final void saveAdditionalItems(ProjectPersistor persistor) {
    	// A failing item does not stop the remaining items from being saved.
    	for (IntegrationEntity item : getAdditionalItemsToSave()) {
            saveItem(persistor, item);
        }
    }

	protected Iterable<IntegrationEntity> getAdditionalItemsToSave() {
		return Lists.newArrayList();
	}

    private void saveItem(ProjectPersistor persistor, IntegrationEntity newItem) {
        try {
            persistor.save(newItem);
        } catch (InterchangeSavingException se) {
            // The failure is reported to the user; the save is not rolled back.
            ErrorLog.attention(getClass(), "Failed to save the new " + newItem.getEntityType().getDisplayName(), se);
        }
    }

    @Override
    protected final void doPostSaveWork() {
        // The wait starts on the calling thread. It is released only after the transformations
        // have been opened, so it covers page opening but not doAdditionalPostSaveWork.
        final WaitLock wait = waitService.startWait();
        ApplicationWorker worker = Application.getWorker();
        worker.submitForParallel(new ApplicationWorker.SafeRunnable() {
            @Override
            public void run() {
                // Must be assigned before openMappingTransformation, which reads mappingTx.
                mappingTx = getMappingTransformation();
                openOtherTransformations();
                if (openMappingTransformationAutomatically) {
                    openMappingTransformation();
                }
                wait.release();
                doAdditionalPostSaveWork();
            }
        });
    }

    protected abstract Transformation getMappingTransformation();

    protected final Editor openWizardItem() {
        return UiThreadSupplier.call(new Supplier<Editor>() {
            public Editor get() {
                return UiCompanion.of(getItemCreated()).openPage();
            }
        });

    }

    private void openOtherTransformations() {
        UiThreadSupplier.call(new Supplier<Void>() {
            public Void get() {
                for (Transformation tx : transformationsToOpen) {
                    // Assumes every listed transformation opens as a TransformationPage. A null
                    // page is skipped and gets no save job.
                    TransformationPage otherPage =
                            (TransformationPage) UiCompanion.of(tx).openPage();
                    if (otherPage != null) {
                        addSaveJob(otherPage);
                    }
                }
                return null;
            }
        });

    }

    /**
     * This post-page-loading job saves the page.
     */
    private void addSaveJob(final TransformationPage page) {
        // Saving is deferred until the page has loaded. A failure is logged and not rethrown.
        page.addPostPageLoadingJob(new Runnable() {
            public void run() {
                try {
                    page.save();
                } catch (SaveEditorException e) {
                    ErrorLog.log(AbstractConnectWizardCompleter.this.getClass(),
                            null, e);
                }
            }
        });
    }

    protected final Editor openMappingTransformation() {
        return UiThreadSupplier.call(new Supplier<Editor>() {
            public Editor get() {
                // The latch is counted down directly on every path that registers no job: no
                // transformation, no page, or auto-mapping off. Otherwise the job counts it down.
                if (mappingTx == null) {
                    // No mapping tx was provided, so there is nothing to auto-map.
                    autoMapLatch.countDown();
                    return null;
                }
                TransformationPage page = (TransformationPage) UiCompanion.of(
                        mappingTx).openPage();
                prepareMappingTransformation(page);
                return page;
            }
        });

    }

    private void prepareMappingTransformation(TransformationPage page) {
        if (page != null && isAutoMap()) {

            AutoMappingJob job = createAutoMappingJob(page);
            // If this throws, the latch is never counted down, and waiters only return at their
            // timeout.
            if (job == null) {
                throw new RuntimeException("AutoMap is enabled, but no "
                        + "AutoMapper job was created. This is ia bug.");
            } else {
                // The latch is set before the job is queued, so the job always has it when it
                // runs.
                job.setCompletionLatch(autoMapLatch);
                page.addPostPageLoadingJob(job);
            }
        } else {
            autoMapLatch.countDown();
        }
    }

    /**
     * Indicates whether auto-mapping should be performed. If this method
     * returns <code>true</code>, then it should be safe to call
     * {@link #createAutoMappingJob(TransformationPage)}.
     * 
     * @return <code>true</code> if auto-mapping should be performed,
     *         <code>false</code> otherwise
     */
    abstract protected boolean isAutoMap();

    /**
     * Creates the job that performs auto-mapping for the specified
     * page.
     * <p>
     * This method will only be called if {@link #isAutoMap()} returns <code>true</code>.
     * </p>
     * 
     * @param page
     *            the transformation page to auto-map
     * 
     * @return the auto-mapping job, never <code>null</code>
     */
    abstract protected AutoMappingJob createAutoMappingJob(
            TransformationPage page);

    /**
     * Waits for auto-mapping to complete.
     * 
     * @param timeout
     *            the timeout to wait for auto-mapping to be done
     * @param unit
     *            the time unit for the timeout
     * @return true if auto-mapping completed or was skipped within the
     *         timeout, false otherwise
     */
    public final boolean waitForAutoMappingToComplete(long timeout, TimeUnit unit) {
        try {
            // The latch counts from one, so once it reaches zero every later call returns true
            // immediately.
            return autoMapLatch.await(timeout, unit);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that await cleared, so callers can still see the
            // interrupt.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    protected void doAdditionalPostSaveWork() {
        // Do nothing by default.
    }

    protected final void addTransformationToOpen(Transformation tx) {
        transformationsToOpen.add(tx);
    }

    protected final List<Transformation> getTransformationsToOpen() {
        // Returns a copy; changes to it do not affect the transformations to open.
        return Lists.newArrayList(transformationsToOpen);
    }

}
