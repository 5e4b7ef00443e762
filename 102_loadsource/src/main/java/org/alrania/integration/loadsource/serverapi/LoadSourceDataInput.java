/*
 * Source data load input: pipeline plugin positions and a compressed Base64 payload, whose
 * encoding may fail.
 */
package org.alrania.integration.loadsource.serverapi;

import org.alrania.integration.plugin.pipeline.PipelinePosition;

public interface LoadSourceDataInput
{
    PipelinePosition[] getPlugins();
    
    String getCompressedBase64EncodedData()
    throws SourceDataEncodingException;
}
