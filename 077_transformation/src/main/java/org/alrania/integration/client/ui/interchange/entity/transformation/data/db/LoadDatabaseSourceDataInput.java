package org.alrania.integration.client.ui.interchange.entity.transformation.data.db;

import java.io.IOException;

import org.alrania.integration.client.server.AlraniaServerEncoding;
import org.alrania.integration.loadsource.serverapi.LoadSourceDataInput;
import org.alrania.integration.loadsource.serverapi.SourceDataEncodingException;
import org.alrania.integration.plugin.pipeline.PipelinePosition;

/**
 * Server-bound load input that carries only a WHERE clause and no pipeline plugins.
 */
public final class LoadDatabaseSourceDataInput implements LoadSourceDataInput {
	private final String whereClause;

	public LoadDatabaseSourceDataInput(String whereClause) {
		this.whereClause = whereClause;
	}
	
	@Override
	public String getCompressedBase64EncodedData() throws SourceDataEncodingException {
		// A null clause gives null data instead of an encoded empty string; both definers pass a
		// non-null string.
		if (whereClause == null) {
    		return null;
		}
		try {
    		return AlraniaServerEncoding.deflateAndBase64EncodeString(whereClause);
		} catch (IOException cause) {
    		// The IOException is wrapped and kept as the cause, so callers deal with only the
    		// source-data exception type.
    		throw new SourceDataEncodingException("Failed to encode the WHERE clause. Reason: " +
   				cause.getMessage(), cause);
		}
	}
	
	@Override
	public PipelinePosition[] getPlugins() {
		// A fresh empty array on each call, meaning no plugin positions.
		return new PipelinePosition[0];
	}
}
