package org.alrania.integration.loadsource.client;

import org.alrania.integration.loadsource.serverapi.LoadSourceDataInput;
import org.alrania.integration.plugin.pipeline.PipelinePosition;

/**
 * A source data input that carries no data and no plugins.
 */
public final class LoadLdapSourceDataInput implements LoadSourceDataInput {

    /**
     * This input carries no content, so callers get null rather than encoded data.
     */
    public String getCompressedBase64EncodedData() {
        return null;
    }

    public PipelinePosition[] getPlugins() {
        // Empty, never null.
        return new PipelinePosition[0];
    }
}
