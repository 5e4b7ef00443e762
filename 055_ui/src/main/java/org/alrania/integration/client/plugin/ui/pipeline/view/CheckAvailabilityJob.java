/*
 * Checks whether the server offers every applied pipeline plugin at a version at least as high as
 * the one required. runImpl asks the info provider to download the plugin manifests and hands it a
 * Callback. The Callback parses each downloaded XML into manifests and feeds them to a shared
 * Result. Result removes a plugin once a manifest satisfies it; otherwise it remembers the highest
 * lower version seen. When the download completes, the outcome is shown on the event thread: an
 * info alert if nothing is left, otherwise a dialog listing the remaining problems.
 */
package org.alrania.integration.client.plugin.ui.pipeline.view;

import com.google.common.collect.Maps;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.job.UiJob;
import org.alrania.collections.KongaListUtils;
import org.alrania.integration.client.plugin.pipeline.AppliedPipelinePlugin;
import org.alrania.integration.client.plugin.pipeline.xml.XmlToManifestTranslator;
import org.alrania.integration.client.plugin.serverapi.PipelinePluginInfoProvider;
import org.alrania.integration.client.plugin.serverapi.PipelinePluginManifestDownloadCallback;
import org.alrania.integration.client.plugin.serverapi.PluginAsXml;
import org.alrania.integration.client.plugin.ui.resources.PluginUiResources;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.plugin.PluginSpecificationException;
import org.alrania.integration.plugin.pipeline.PipelinePluginManifest;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.dialog.UiProviderDialogDisplayer;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.util.version.Version;

final class CheckAvailabilityJob
extends UiJob {

    private final PipelinePluginInfoProvider infoProvider;

    private final PipelinePluginManifestDownloadCallback callback;

    private final Result result;

    public CheckAvailabilityJob(final PipelinePluginInfoProvider infoProvider,
            final Set<AppliedPipelinePlugin> plugins) {

        super(PluginUiResources.getString("RequiredPluginsView.Check.Job.Name"));

        this.infoProvider = infoProvider;

        callback = new Callback();
        // Result is filled from the plugin set before the job runs; the callback only ever removes
        // entries from it or updates them.
        result = new Result(plugins);

        // Exceptions that escape the job are passed to Callback.caught, which logs them.
        setUncaughtExceptionHandler(callback);
        setBlockUntilDone(true);
    }

    protected void runImpl()
    throws InterruptedException {

        setMessage(PluginUiResources.getString("RequiredPluginsView.Check.Job.Start"));

        // The outcome is not reported here; it is reported from Callback.pluginInfoDownloaded.
        infoProvider.downloadPluginManifests(callback);
    }

    private final class Callback
    implements PipelinePluginManifestDownloadCallback {

        public void pluginInfoDownloaded(final ServerInfo serverInfo, final PluginAsXml[] plugins) {

            setMessage(PluginUiResources.getString("RequiredPluginsView.Check.Job.Compare"));

            for (final PluginAsXml plugin : plugins) {
                // The break below leaves only this inner loop over one XML's manifests, and the
                // outer loop still goes on to the remaining XML entries; once every entry is gone,
                // those later calls to available return early.
                for (final PipelinePluginManifest manifest : parseManifests(plugin)) {
                    result.available(manifest);

                    if (result.isOk()) {
                        break;
                    }
                }
            }

            // Only a completed download reports a result; cancelled and caught show no dialog.
            reportResult();
        }

        private Iterable<PipelinePluginManifest> parseManifests(final PluginAsXml plugin) {

            final XmlToManifestTranslator translator = new XmlToManifestTranslator();
            final List<PipelinePluginManifest> manifests = new ArrayList<PipelinePluginManifest>();

            try {
                KongaListUtils.add(manifests, translator.translate(plugin));
            }
            catch (final PluginSpecificationException e) {
                ErrorLog.log(getClass(), "An error occurred while parsing a plugin manifest.", e);
            }

            return manifests;
        }

        private void reportResult() {

            // display creates Swing dialogs and alerts, so it is queued onto the event dispatch
            // thread.
            EventQueue.invokeLater(new Runnable() {

                @Override
                public void run() {

                    result.display();
                }
            });
        }

        public void cancelled() {
            // Nothing to do.
        }

        public void caught(final Throwable t) {

            ErrorLog.attention(CheckAvailabilityJob.class,
                    "An error occurred when downloading plugin information from the server.", t);
        }
    }

    private static final class Result {

        private static final class Entry {

            private final String display;

            public final Version requiredVersion;

            public Version availableVersion;

            public Entry(final AppliedPipelinePlugin plugin) {

                // The required version comes from the applied plugin's identifier; the label shown
                // to the user is the display name.
                requiredVersion = plugin.getPluginId().getVersion();
                display = plugin.getDisplayName();
            }

            public AvailabilityProblem asProblem() {

                if (availableVersion == null) {
                    return AvailabilityProblem.missing(display);
                }

                return AvailabilityProblem.versionTooLow(display, requiredVersion,
                        availableVersion);
            }
        }

        /**
         * Entries are keyed by plugin id name. If two applied plugins share a name, the one put
         * later replaces the earlier one.
         */
        private final Map<String, Entry> entries = Maps.newHashMap();

        public Result(final Set<AppliedPipelinePlugin> plugins) {

            for (final AppliedPipelinePlugin plugin : plugins) {
                entries.put(plugin.getPluginId().getName(), new Entry(plugin));
            }
        }

        /**
         * Worked example: if 2.1 is required, a manifest at 1.5 records 1.5, a later one at 1.8
         * raises it to 1.8, and one at 2.3 removes the entry entirely.
         */
        public void available(final PipelinePluginManifest manifest) {

            final String name = manifest.getName();
            // Manifests for plugins that the project does not need, or that are already satisfied,
            // are ignored.
            if (!entries.containsKey(name)) {
                return;
            }

            final Entry entry = entries.get(name);
            final Version version = manifest.getVersion();

            if (version.isSameAsOrLaterThan(entry.requiredVersion)) {
                entries.remove(name);
                return;
            }

            // Only a later version replaces the recorded one, so the problem reports the best
            // version the server offers.
            if (entry.availableVersion == null
                    || version.isLaterThan(entry.availableVersion)) {
                entry.availableVersion = version;
            }
        }

        /**
         * True once every required plugin has been matched by a manifest at a sufficient version.
         */
        public boolean isOk() {

            return entries.isEmpty();
        }

        public void display() {

            if (isOk()) {
                Alert.info(PluginUiResources.getString("RequiredPluginsView.Check.Ok"),
                        PluginUiResources.getString("RequiredPluginsView.Check.Ok.Title"));

                return;
            }

            final String title = PluginUiResources.getString("RequiredPluginsView.Problem.Title");
            final String caption = PluginUiResources.getString(
                    "RequiredPluginsView.Problem.Caption");
            // Any plugin with no manifest at all makes the whole dialog an error; otherwise it is
            // a warning.
            final Alert.Type alertType = isFatal() ? Alert.Type.ERROR : Alert.Type.WARNING;

            final BorderLayoutBuilder content = new BorderLayoutBuilder(10, 0);

            final JLabel icon = new JLabel(alertType.getIcon());
            // Aligning the icon to the top keeps it beside the caption instead of centered against
            // the table.
            icon.setVerticalAlignment(SwingConstants.TOP);
            content.west(icon);

            content.center(new AvailabilityResultTable(caption, getTableModel()));

            UiProviderDialogDisplayer.display(ApplicationUi.getAppWinFrame(), content, title,
                    KongaDialog.OK_ONLY, CheckAvailabilityJob.class);
        }

        private AvailabilityResultTableModel getTableModel() {

            // display calls this only after isOk has returned false, so the table always has at
            // least one row.
            assert !isOk();

            final AvailabilityResultTableModel tableModel = new AvailabilityResultTableModel();

            for (final Entry entry : entries.values()) {
                // Each remaining entry becomes one row: missing if no version was seen, otherwise
                // version too low.
                tableModel.addRow(entry.asProblem());
            }

            return tableModel;
        }

        private boolean isFatal() {

            for (final Entry entry : entries.values()) {
                if (entry.availableVersion == null) {
                    return true;
                }
            }

            return false;
        }
    }
}
