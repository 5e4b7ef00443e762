/*
 * Refreshes one server's manifest cache. call() asks the server API to download manifests, and the
 * callback then clears that server's cache and adds every manifest that parsed. Download errors go
 * to a handler that can be replaced and logs by default. A parse error in one plugin is logged and
 * that plugin is skipped. Cancellation leaves the cache untouched.
 */
package org.alrania.integration.client.plugin.pipeline.cache;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import org.alrania.application.cache.DataCacheException;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.collections.KongaListUtils;
import org.alrania.integration.client.plugin.pipeline.xml.XmlToManifestTranslator;
import org.alrania.integration.client.plugin.serverapi.PipelinePluginInfoProvider;
import org.alrania.integration.client.plugin.serverapi.PipelinePluginManifestDownloadCallback;
import org.alrania.integration.client.plugin.serverapi.PluginAsXml;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.plugin.PluginSpecificationException;
import org.alrania.integration.plugin.pipeline.PipelinePluginManifest;
import org.alrania.lang.exception.ExceptionHandler;

/**
 * Update/fill the pipeline plugin cache for a specific server.
 */
public final class PipelinePluginCacheUpdateCall {

    private final PipelinePluginManifestServerCache serverCache;
    private final PipelinePluginInfoProvider serverApi;
    private ExceptionHandler<Throwable> errorHandler;

    public PipelinePluginCacheUpdateCall(
        PipelinePluginManifestServerCache serverCache,
        PipelinePluginInfoProvider serverApi)
    {
        Preconditions.checkNotNull(serverCache, "serverCache");
        Preconditions.checkNotNull(serverApi, "serverApi");
        this.serverCache = serverCache;
        this.serverApi = serverApi;
        // This default handler logs the message and the throwable as an attention entry until
        // setErrorHandler replaces it.
        errorHandler = new DefaultServerErrorHandler();
    }

    private static final class DefaultServerErrorHandler
			implements ExceptionHandler<Throwable>
    {
		@Override
		public void caught(Throwable throwable) {
			ErrorLog.attention(this, "An error occurred when updating the local pipeline plugin cache: " +
                              throwable.getMessage(), throwable);
		}
	}

	public final void setErrorHandler(ExceptionHandler<Throwable> handler) {
		errorHandler = handler;
	}

    public void call() {
        // All cache changes happen in the callback, whenever the API invokes it.
        serverApi.downloadPluginManifests(new CallbackImpl());
    }

    private final class CallbackImpl implements
            PipelinePluginManifestDownloadCallback
    {

        @Override
        public void pluginInfoDownloaded(ServerInfo serverInfo, PluginAsXml[] pluginsAsXml) {
            // Clearing first makes the cache hold exactly the downloaded set. With the file-based
            // cache and zero downloaded manifests, the cache stays empty, because add returns
            // early on an empty list, and listeners hear only cacheWasCleared.
            clearCurrentCache(serverInfo);
            addNewManifests(serverInfo, pluginsAsXml);
        }

        private void clearCurrentCache(ServerInfo serverInfo) {
            PipelinePluginManifestCache serverCacheFor = serverCache.getCache(serverInfo.getGuid());
            // There is nothing to clear when the server has no cache yet.
            if (serverCacheFor != null) serverCacheFor.removeAll();
        }

        private void addNewManifests(ServerInfo serverInfo, PluginAsXml[] pluginsAsXml) {
            List<PipelinePluginManifest> manifests = Lists.newArrayList();
            for (PluginAsXml pluginAsXml : pluginsAsXml) {
                // Example: three XML documents where the second fails to parse give manifests from
                // the first and third only; the failure is logged, not thrown.
                for (PipelinePluginManifest manifest : parseManifests(pluginAsXml)) {
                    manifests.add(manifest);
                }
            }
            try {
                serverCache.addManifests(serverInfo, manifests);
            }
            catch (DataCacheException e) {
                // A storing failure is printed, not passed to the error handler, so the cache may
                // be left cleared or only partly filled.
                e.printStackTrace();
            }
        }

        private Iterable<PipelinePluginManifest> parseManifests(PluginAsXml xml) {
            XmlToManifestTranslator translator = new XmlToManifestTranslator();
            ArrayList<PipelinePluginManifest> manifests = new ArrayList<>();
            try {
                KongaListUtils.add(manifests, translator.translate(xml));
            }
            catch (PluginSpecificationException e) {
                ErrorLog.log(getClass(), "An error occurred while parsing a plugin manifest.", e);
            }
            return manifests;
        }

        @Override
        public void cancelled() { }

        @Override
        public void caught(Throwable throwable) {
            errorHandler.caught(throwable);
        }
    }
}
