/*
 * Refreshes the input and/or output mapping structures of a list of transformations one by one,
 * while a modal dialog shows the current job's progress and a count of processed transformations.
 * refresh runs its loop on the calling thread. It opens the Ui, then for each entry builds a fresh
 * MappingStructureRefresher that uses the current cache and reports job progress to the Ui. The
 * loop stops and hides the dialog once the volatile cancelled flag is set. That happens when a
 * refresh reports failure or throws MappingTreeStructureException, or when the user cancels or
 * closes the dialog; otherwise done() enables OK. Ui methods post their Swing work to the event
 * dispatch thread.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation;

import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import org.alrania.application.ui.job.DefaultUiJobProgressMonitor;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.job.UiJobProgressMonitor;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.collections.KongaListUtils;
import org.alrania.integration.client.mapping.MappingStructureFactory;
import org.alrania.integration.client.structure.cache.InputAndOutputMappingTreeStructureCache;
import org.alrania.integration.client.ui.interchange.entity.MappingStructureRefresher;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.structure.mapping.MappingTreeStructureException;
import org.alrania.system.callback.CallbackResultAdapter;
import org.alrania.ui.Empty;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.canvas.ContainerCanvas;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.CaptionLayout;

public class TransformationsRefresher {

    private final ApplicationWindow appWin;
    private final MappingStructureFactory structureFactory;
    /**
     * Starts as EMPTY and is replaced only through setCache; each per-transformation refresh reads
     * the value current at that moment.
     */
    private InputAndOutputMappingTreeStructureCache cache = InputAndOutputMappingTreeStructureCache.EMPTY;
    /**
     * Reassigned at the start of every batch; the per-transformation refresh registers it as
     * progress monitor, so it must be set before the loop begins.
     */
    private Ui ui;
    /**
     * Volatile because it is written on the event dispatch thread (dialog cancel or close, job
     * ended) and by the refresh callback, but read by the loop thread.
     */
    private volatile boolean cancelled;

    public TransformationsRefresher(
        ApplicationWindow appWin, MappingStructureFactory structureFactory) {

        this.appWin = Preconditions.checkNotNull(appWin, "appWin");
        this.structureFactory = Preconditions.checkNotNull(structureFactory, "structureFactory");
    }

    public void setCache(InputAndOutputMappingTreeStructureCache cache) {
        // Null is rejected, so EMPTY stays the only way to express "no cache".
        this.cache = Preconditions.checkNotNull(cache);
    }

    /**
     * Every transformation in the list is wrapped to refresh both input and output, through the
     * private two-sided constructor.
     */
    public void refreshInputAndOutput(List<Transformation> txs) {
        List<TransformationToRefresh> refreshes = KongaListUtils.transform(
            txs,
            new Function<Transformation, TransformationToRefresh>() {
                public TransformationToRefresh apply(Transformation tx) {
                    return new TransformationToRefresh(tx);
                }
            }
        );
        refresh(refreshes);
    }

    public void refresh(List<TransformationToRefresh> refreshes) {
        // Reset so that a cancel left over from an earlier batch cannot stop this one.
        cancelled = false;
        ui = openUi(refreshes.size());
        for (TransformationToRefresh refresh : refreshes) {
            refresh(refresh);
            // Checked only after each transformation finishes, so a cancel lets the current
            // refresh return first, and the cancelled one is not counted in the progress bar.
            if (cancelled) {
                ui.hide();
                return;
            }
            ui.transformationRefreshed();
        }
        ui.done();
    }

    /**
     * show() itself posts to the event queue, so the dialog may not be visible yet when this
     * returns.
     */
    private Ui openUi(final int numberOfTransformations) {
        return UiThreadSupplier.call(new Supplier<Ui>() {
            public Ui get() {
                Ui ui = new Ui(numberOfTransformations);
                ui.show();
                return ui;
            }
        });
    }

    /**
     * A new refresher per transformation, so the cache and the progress monitor are attached
     * afresh each time.
     */
    private void refresh(final TransformationToRefresh refresh) {
        MappingStructureRefresher mappingStructureRefresher =
            new MappingStructureRefresher(structureFactory);
        mappingStructureRefresher.setCache(cache);
        mappingStructureRefresher.addProgressMonitor(ui);

        try {
            refresh.refresh(
                mappingStructureRefresher,
                new CallbackResultAdapter() {
                    // Called by TransformationToRefresh when a refresh method returns null, which
                    // turns a failed refresh into a batch cancel.
                    public void cancelled(Object result) {
                        TransformationsRefresher.this.cancelled = true;
                    }
                }
            );
        } catch (MappingTreeStructureException ex) {
            // An exception is treated like a cancel: the trace is printed and the loop stops after
            // this transformation.
            ex.printStackTrace();
            cancelled = true;
        }
    }

    /**
     * Serves both as the dialog and as the job progress monitor. started must be called before the
     * other monitor callbacks, because monitor and currentJob are set only there; invokeLater
     * keeps the order in which calls were posted.
     */
    private class Ui implements UiJobProgressMonitor {

        private final JProgressBar progressBar;
        private DefaultUiJobProgressMonitor monitor;
        private final JPanel monitorCapsule;
        private KongaDialog dialog;
        private UiJob currentJob;
        private boolean packed;

        public Ui(int max) {
            // The bar text reads, for example, "3 of 10" for three processed out of ten.
            progressBar = new JProgressBar(0, max) {
                public String getString() {
                    return getValue() + " of " + getMaximum();
                }
            };
            progressBar.setStringPainted(true);
            monitorCapsule = new JPanel(new BorderLayout());
            monitorCapsule.setBackground(Color.WHITE);
            monitorCapsule.setBorder(BorderFactory.createEtchedBorder());
        }

        public void transformationRefreshed() {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    progressBar.setValue(progressBar.getValue() + 1);
                }
            });
        }

        /**
         * When the dialog exists, the bar is forced to its maximum, OK is enabled and Cancel is
         * disabled, so the user closes the finished dialog with OK.
         */
        public void done() {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    if (dialog != null) {
                        progressBar.setValue(progressBar.getMaximum());
                        dialog.getOKButton().setEnabled(true);
                        dialog.getCancelButton().setEnabled(false);
                    }
                }
            });
        }

        public void show() {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    showImpl();
                }
            });
        }

        public void hide() {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    hideImpl();
                }
            });
        }

        private void showImpl() {
            // Guards against opening a second dialog if show is posted twice.
            if (dialog != null) {
                return;
            }
            dialog = createDialog();
            dialog.setLocationRelativeTo(null);
            // The dialog is modal, so in Swing setVisible(true) does not return until it closes,
            // while later posted events keep being dispatched.
            dialog.setVisible(true);
        }

        private KongaDialog createDialog() {
            KongaDialog dlg = new KongaDialog(appWin.getFrame(), "Refresh Transformations", true) {
                @Override
                protected void onCancel() {
                    cancelCurrentJob();
                    super.onCancel();
                }
                @Override
                protected void onDialogClose() {
                    cancelCurrentJob();
                    super.onDialogClose();
                }
            };
            JPanel btnPanel = dlg.getButtonPanel(KongaDialog.OK_CANCEL, 10);
            btnPanel.setBorder(Empty.border(10, 0, 10, 0));

            BorderLayoutBuilder b = new BorderLayoutBuilder(0, 5);
            b.center(createMainArea()).south(btnPanel);
            b.withEmptyBorder(10);
            b.asContentPaneFor(dlg);

            dlg.setOkButtonAsDefault();
            // OK stays disabled until done() runs, so the dialog cannot be confirmed mid-batch.
            dlg.getOKButton().setEnabled(false);

            return dlg;
        }

        private JComponent createMainArea() {
            BorderLayoutBuilder b = new BorderLayoutBuilder(0, 10);
            b.center(monitorCapsule).south(getProgressPanel());
            b.nonOpaque();
            return b.container();
        }

        private JComponent getProgressPanel() {
            return CaptionLayout.of(
                TextStyles.InfoText.makeLabel("Number of processed transformations"),
                progressBar
            )
            .nonOpaque()
            .container();
        }

        /**
         * Cancels the running job only if it allows cancelling, but sets the batch flag in every
         * case, so the loop still stops after the current transformation.
         */
        private void cancelCurrentJob() {
            synchronized (this) {
                if (currentJob != null && currentJob.canBeCancelled()) {
                    currentJob.cancel();
                }
            }
            cancelled = true;
        }

        /**
         * Clearing the field after dispose lets a later showImpl create a new dialog.
         */
        private void hideImpl() {
            if (dialog != null) {
                dialog.dispose();
                dialog = null;
            }
        }

        public void ended() {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    // A job that ended cancelled also cancels the rest of the batch.
                    if (currentJob.isCancelled()) {
                        cancelled = true;
                    }
                    monitor.ended();
                }
            });
        }

        public void setCanBeCancelled(final boolean value) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    monitor.setCanBeCancelled(value);
                }
            });
        }

        public void setCompletionLevel(final int level) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    monitor.setCompletionLevel(level);
                }
            });
        }

        public void setMessage(final String msg) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    monitor.setMessage(msg);
                }
            });
        }

        /**
         * Each new job gets its own monitor component, which replaces the previous one in the
         * capsule; the dialog is packed only the first time this runs while a dialog exists.
         */
        public void started(final UiJob job) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    currentJob = job;
                    monitor = new DefaultUiJobProgressMonitor(job, true, false);
                    monitor.started(job);
                    monitorCapsule.removeAll();
                    ContainerCanvas.decorate(monitor, monitorCapsule, BorderLayout.NORTH);
                    if (dialog != null && !packed) {
                        packDialog();
                    }
                }
            });
        }

        private void packDialog() {
            // Must run on the event dispatch thread and only once, which the packed flag in
            // started enforces.
            assert EventQueue.isDispatchThread() && !packed;
            dialog.pack();
            dialog.manageLocation(TransformationsRefresher.class);
            packed = true;
        }
    }

    /**
     * Pairs a transformation with flags choosing which of its sides to refresh; the transformation
     * must be non-null.
     */
    public static final class TransformationToRefresh {

        private final Transformation tx;
        private final boolean refreshInput;
        private final boolean refreshOutput;

        /**
         * Maps a refresh entry back to its transformation, for example when turning a list of
         * entries into a list of transformations.
         */
        public static Function<TransformationToRefresh, Transformation> toTransformation() {
            return new Function<TransformationToRefresh, Transformation>() {
                public Transformation apply(TransformationToRefresh input) {
                    return input.tx;
                }
            };
        }

        private TransformationToRefresh(Transformation tx) {
            this(tx, true, true);
        }

        public TransformationToRefresh(
            Transformation tx, boolean refreshInput, boolean refreshOutput) {
            this.tx = Preconditions.checkNotNull(tx);
            this.refreshInput = refreshInput;
            this.refreshOutput = refreshOutput;
        }

        /**
         * Both flags use the combined input-and-output call, and a single flag uses the matching
         * one-sided call. A null result from any of these calls reports failure through
         * adapter.cancelled(null), while both flags false performs no call.
         */
        private void refresh(MappingStructureRefresher refresher, CallbackResultAdapter adapter)
            throws MappingTreeStructureException {

            // Nothing to refresh counts as success.
            boolean success = true;

            if (refreshInput && refreshOutput) {
                success = refresher.refreshInputAndOuputStructures(tx) != null;
            } else if (refreshInput) {
                success = refresher.refreshInputStructure(tx) != null;
            } else if (refreshOutput) {
                success = refresher.refreshOutputStructure(tx) != null;
            }

            if (!success) {
                adapter.cancelled(null);
            }
        }

        public String toString() {
            return Objects.toStringHelper(this)
                .addValue(tx)
                .add("refreshInput", refreshInput)
                .add("refreshOutput", refreshOutput)
                .toString();
        }
    }
}
