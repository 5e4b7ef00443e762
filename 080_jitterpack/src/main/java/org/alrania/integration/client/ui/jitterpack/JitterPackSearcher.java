/*
 * Lets the user pick a folder, search it for JitterPacks and choose one from a results table. The
 * constructor builds every widget in a fixed order and enables the start/stop button only while
 * the folder selector holds valid input. StartStopAction toggles between two states. Search clears
 * the table and runs a new JitterPackLocator over the folder; stop halts that locator and restores
 * the widgets. The locator reports found packs and progress through LocatorCallbackImpl, which
 * moves each report onto the event thread. Table selections go both to outside listeners and into
 * an application status message.
 */
package org.alrania.integration.client.ui.jitterpack;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.application.ui.widget.ApplicationFileChooser;
import org.alrania.application.ui.widget.FileSelectorFactory;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.project.jitterpack.JitterPack;
import org.alrania.integration.client.project.jitterpack.JitterPackLocator;
import org.alrania.integration.client.project.jitterpack.JitterPackLocatorCallback;
import org.alrania.integration.client.project.jitterpack.JitterPackLocatorFactory;
import org.alrania.integration.client.ui.jitterpack.table.JitterPackTable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.action.ToggleAction;
import org.alrania.ui.event.ApplicationMessageEvent;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.layout.Flow;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.file.FileChooser;
import org.alrania.ui.util.file.FileSelectorPanel;
import org.alrania.ui.util.file.PreferencesFileStore;
import org.alrania.ui.util.file.RecentFileStore;
import org.alrania.ui.util.progress.ProgressListenerPanel;
import org.alrania.ui.widget.LabelDecorator;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.table.FileSizeColumn;
import org.alrania.util.StorageSizeUnit;
import org.alrania.util.preference.PreferencesKey;
import org.alrania.util.progress.ProgressEvent;

/*
 * 
 * A JitterPack searcher, backed by a {@link JitterPackLocator}.
 */
final class JitterPackSearcher implements JitterPackLocatorUi {

    private final ApplicationWindow window;

    /**
     * Read when each search starts, so a search uses the parameters as they are at that moment.
     */
    private final ImportParametersDefiner paramsDefiner;

    private FileSelectorPanel rootSelector;

    private JCheckBox extensionCheck;

    private ProgressListenerPanel progressPanel;

    private JComponent progressPanelCapsule;

    private JitterPackTable table;

    private StartStopAction startStopAction;

    private JPanel panel;

    private boolean enabled;

    /**
     * @pre window != null
     * @pre paramsDefiner != null
     */
    public JitterPackSearcher(final ApplicationWindow window, final ImportParametersDefiner paramsDefiner) {
        this.window = window;
        this.paramsDefiner = paramsDefiner;

        enabled = true;

        // createComponents must run first, because updateStartStopActionEnabledState reads both
        // rootSelector and startStopAction.
        createComponents();
        updateStartStopActionEnabledState();
    }

    // Delegation
    public void addJitterPackSelectionListener(final JitterPackSelectionListener listener) {
        // The table itself holds selection listeners, beside the internal
        // TableSelectionBroadcaster.
        table.addSelectionListener(listener);
    }

    public void removeJitterPackSelectionListener(final JitterPackSelectionListener listener) {
        table.removeSelectionListener(listener);
    }

    public void addActionListener(final ActionListener listener) {
        table.addActionListener(listener);
    }

    public void removeActionListener(final ActionListener listener) {
        table.removeActionListener(listener);
    }

    private void createComponents() {
        // The action is created first because createRootSelector registers it as an action
        // listener and createSearchCapsule puts it on a button. The progress panel and the table
        // must also exist before createUi places them.
        createStartStopAction();
        createRootSelector();
        createExtensionCheck();
        createProgressPanel();
        createTable();

        createUi();
    }

    private void createUi() {
        final OneColumnPanel panel = new OneColumnPanel();
        panel.setFill(OneColumnPanel.NONE);
        panel.withInsets(5, 5, 5, 5);

        panel.add(rootSelector);
        panel.add(extensionCheck);
        panel.add(createSearchCapsule());
        panel.add((GridBagLayoutPanel) createTableCapsule());

        // The column panel goes into an invisible wrapper. decorate displays this wrapper and
        // setEnabled works on it.
        this.panel = InvisiblePanel.newPanel();
        panel.addToParent(this.panel, null);

        UiUtils.setOpaqueRecursivelySkipDefaults(this.panel, false);
    }

    // Delegation
    public JitterPack getJitterPack() {
        // Returns whatever the table reports as selected, which may be null.
        return table.getSelectedJitterPack();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;

        // Applied to the whole panel tree rather than to single widgets.
        UiUtils.setEnabledRecursively(panel, enabled);
    }

    public void decorate(final UiCanvas canvas) {
        canvas.display(panel);
    }

    public void requestFocus() {
        table.requestFocus();
    }

    private void createExtensionCheck() {
        // Checked by default. Its state is read at the start of each search; the label text is
        // formatted with the ".jpk" extension.
        extensionCheck = new KongaCheckBox(getExtensionCheckText(), true);
    }

    private static String getExtensionCheckText() {
        return Strings.format("Searcher.ExtensionCheck", ".jpk");
    }

    private void createProgressPanel() {
        progressPanel = new ProgressListenerPanel(false);

        final LabelDecorator decorator = TextStyles.DefaultText.asLabelDecorator(null);

        progressPanel.decorateLabel(decorator);
    }

    private JComponent createSearchCapsule() {
        final Flow flow = Flow.leading(5, 5);

        flow.add(new Component[] { new KongaButton(startStopAction), createProgressPanelCapsule() });

        return flow.container();
    }

    private JComponent createProgressPanelCapsule() {
        // Hidden until a search reports that progress started. The callbacks show and hide this
        // wrapper, not the progress panel itself.
        progressPanelCapsule = InvisiblePanel.of(progressPanel);
        progressPanelCapsule.setVisible(false);

        return progressPanelCapsule;
    }

    private void createRootSelector() {
        rootSelector = FileSelectorFactory.getFactory().recentFilesPanel(
                ApplicationFileChooser.getInstance(window),
                FileSelectorPanel.OPEN,
                Strings.get("Searcher.Folder.Caption"), getRecentFileStore());

        rootSelector.setSelectionMode(FileChooser.DIRECTORIES_ONLY);
        // An action event from the selector toggles the search just as the button does.
        rootSelector.addActionListener(startStopAction);
        // Re-checks the button on each edit, so a search can start only from valid input.
        rootSelector.addInputChangeListener(new InputChangeListener() {

            public void inputChanged(final InputChangeEvent event) {
                updateStartStopActionEnabledState();
            }
        });

        final LabelDecorator decorator = TextStyles.DefaultText.asLabelDecorator(CommonIcons.FOLDER_CLOSED_16);
        rootSelector.decorateTitle(decorator);
    }

    private RecentFileStore getRecentFileStore() {
        // Recent search folders are kept under a key built from ImportJitterPackUi and
        // "SearchDirectory".
        final PreferencesKey key = new PreferencesKey(ImportJitterPackUi.class, "SearchDirectory");

        return new PreferencesFileStore(key, 10);
    }

    private void createTable() {
        table = new JitterPackTable(true);
        table.addSelectionListener(new TableSelectionBroadcaster());
    }

    private OneColumnPanel createTableCapsule() {
        final OneColumnPanel panel = new OneColumnPanel();
        panel.setFill(OneColumnPanel.NONE);
        panel.setWeightX(1);
        panel.setWeightY(1);
        panel.withInsets(2, 5, 2, 5);
        panel.add(Strings.getJitterPackInPluralString("Searcher.Table.Caption"));
        panel.add(table);

        return panel;
    }

    private void createStartStopAction() {
        startStopAction = new StartStopAction();
    }

    private void validateLayout() {
        // validate lays the panel out again after the progress wrapper is shown or hidden; repaint
        // redraws the changed area.
        panel.validate();
        panel.repaint();
    }

    private void updateStartStopActionEnabledState() {
        startStopAction.setEnabled(rootSelector.isInputValid());
    }

    private class TableSelectionBroadcaster implements JitterPackSelectionListener {

        public void selectionChanged(final JitterPack jp) {
            // Each selection change, including a cleared selection, posts a status message to the
            // window.
            window.postApplicationMessageEvent(getEventToBroadcast(jp));
        }

        private ApplicationMessageEvent getEventToBroadcast(final JitterPack jp) {
            return new ApplicationMessageEvent(this, getMessageToBroadcast(jp));
        }

        private String getMessageToBroadcast(final JitterPack jp) {
            if (jp == null) {
                // An empty selection posts a single space, which replaces the previous message
                // with blank text.
                return " ";
            }

            // Example: a pack with the comment "beta" gives "Size: " plus the size column text in
            // kilobytes, then "; Comment: beta". A null or empty comment adds nothing.
            final StringBuilder result = new StringBuilder("Size: ");
            result.append(new FileSizeColumn(jp.getFile(), StorageSizeUnit.Kilobytes));

            final String comment = jp.getDescriptor().getComment();
            if (comment != null && comment.length() > 0) {
                result.append("; Comment: ").append(comment);
            }

            return result.toString();
        }
    }

    @SuppressWarnings("serial")
    private class StartStopAction extends AbstractAction implements ToggleAction {

        /**
         * True while a search runs; it decides the button's label and icon.
         */
        private boolean selected;

        /**
         * Set only between search and stop; each search creates a new locator.
         */
        private JitterPackLocator locator;

        public StartStopAction() {
            super(ApplicationResources.getString("Search"));
            putValue(ACCELERATOR_KEY, KeyUtils.SPACE);
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(final boolean selected) {
            // Ignoring calls that don't change the state prevents a second start or a second stop,
            // for example when progressEnded arrives after the user has already stopped.
            if (selected == this.selected) {
                return;
            }

            this.selected = selected;
            if (selected) {
                search();
            } else {
                stop();
            }
        }

        public void actionPerformed(final ActionEvent event) {
            // Button clicks, the space accelerator and the selector's action events all toggle the
            // search here.
            setSelected(!isSelected());
        }

        private void search() {
            putValue(Action.NAME, ApplicationResources.getString("Stop"));
            putValue(Action.SMALL_ICON, ApplicationResources.ICONS.getIcon("Stop.16"));

            // The table is cleared before the search, so it shows only results from this run.
            table.removeAllRows();
            // Locked so the folder can't change while the locator is using it; stop unlocks it.
            rootSelector.setEnabled(false);

            locator = JitterPackLocatorFactory.newLocator();

            final File rootLocation = rootSelector.getSelectedFile();
            // The arguments are the chosen folder, true, the current import parameters, whether
            // the extension is required, and a callback that feeds the table and the progress
            // panel.
            locator.search(rootLocation, true, paramsDefiner.getParameters(),
                    extensionCheck.isSelected(), new LocatorCallbackImpl());
        }

        private void stop() {
            putValue(Action.NAME, ApplicationResources.getString("Search"));
            putValue(Action.SMALL_ICON, null);

            // Stops and drops the locator, so the next search builds a fresh one.
            if (locator != null) {
                locator.stop();
                locator = null;
            }

            rootSelector.setEnabled(true);
            // Hidden here as well, because a user stop can come before progressEnded.
            progressPanelCapsule.setVisible(false);
            validateLayout();
        }
    }

    private class LocatorCallbackImpl implements JitterPackLocatorCallback {

        public void locatedJitterPack(final JitterPack jp) {
            // The locator may call from another thread, so rows are added on the event thread.
            // invokeLater queues the row even when already on that thread, which keeps rows in the
            // order they arrive.
            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    table.addJitterPack(jp);
                }
            });
        }

        public void progressEnded(final ProgressEvent evt) {
            UiUtils.runOnEventThread(new Runnable() {

                public void run() {
                    progressEndedImpl(evt);
                }
            });
        }

        private void progressEndedImpl(final ProgressEvent event) {
            progressPanel.progressEnded(event);
            // Resets the action through setSelected. If the search was still marked as running,
            // this runs stop(), so a finished search restores the button and unlocks the folder
            // selector.
            startStopAction.setSelected(false);
            progressPanelCapsule.setVisible(false);
            validateLayout();
        }

        public void progressStarted(final ProgressEvent evt) {
            UiUtils.runOnEventThread(new Runnable() {

                public void run() {
                    progressStartedImpl(evt);
                }
            });
        }

        private void progressStartedImpl(final ProgressEvent event) {
            // The wrapper is shown and laid out before the event is passed on, so the progress
            // panel is on screen when it starts.
            progressPanelCapsule.setVisible(true);
            validateLayout();

            progressPanel.progressStarted(event);
        }

        public void progressUpdated(final ProgressEvent evt) {
            UiUtils.runOnEventThread(new Runnable() {

                public void run() {
                    progressUpdatedImpl(evt);
                }
            });
        }

        private void progressUpdatedImpl(final ProgressEvent event) {
            progressPanel.progressUpdated(event);
        }
    }
}
