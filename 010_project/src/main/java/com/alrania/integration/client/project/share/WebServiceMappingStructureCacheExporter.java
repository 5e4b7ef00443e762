/*
 * Copies the cached request and response mapping structures of one web service call from a source
 * cache to a target cache. export runs the request pipe and then the response pipe. Each pipe
 * reads its structure from the from cache by the call's ID and, if there is one, streams it
 * through Guava's CharStreams.copy into the writer the to cache returns for that ID. A missing
 * structure is skipped. A cache or I/O exception ends the export, so the response is not copied
 * when the request pipe fails.
 */
package com.alrania.integration.client.project.share;

import com.google.common.io.CharStreams;
import com.google.common.io.OutputSupplier;

import java.io.IOException;
import java.io.Writer;

import org.alrania.application.cache.DataCacheException;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.structure.cache.InputAndOutputMappingTreeStructureCache;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.id.WebServiceCallId;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.integration.structure.mapping.StructureReaderSupplier;

/**
 * Copies the {@code Structure}s stored in the from cache corresponding to the given
 * {@code WebServiceCall} to the to cache.
 */
final class WebServiceMappingStructureCacheExporter {

	private final InputAndOutputMappingTreeStructureCache from;
	private final InputAndOutputMappingTreeStructureCache to;

	public WebServiceMappingStructureCacheExporter(
			ManagedProject sourceProject, ManagedProject targetProject) {
		// Both sides use the projects' web service mapping structure caches, keyed by the same
		// call ID.
		this(sourceProject.getWebServiceMappingStructureCache(),
				targetProject.getWebServiceMappingStructureCache());
	}

	public WebServiceMappingStructureCacheExporter(
			InputAndOutputMappingTreeStructureCache from,
			InputAndOutputMappingTreeStructureCache to) {
		this.from = from;
		this.to = to;
	}
	
	public void export(WebServiceCall wsCall)
			throws DataCacheException, IOException {
		new RequestStructurePipe(wsCall).transfer();
		new ResponseStructurePipe(wsCall).transfer();
	}
	
	private abstract class Pipe {

		/**
		 * Read once from the call at construction, and used as the key for both the read and the
		 * write.
		 */
		protected final WebServiceCallId wsCallId;

		public Pipe(WebServiceCall wsCall) {
			this.wsCallId = wsCall.getID();
		}

		protected abstract MappingTreeStructure getStructure()
				throws DataCacheException;
		protected abstract Writer getWriter() throws IOException;

		/**
		 * Subclasses choose the source structure and the target writer; this method only connects
		 * them.
		 */
		public final void transfer() throws DataCacheException, IOException {
			MappingTreeStructure structure = getStructure();
			if (structure == null)
				return; // nothing to do

			// The writer is requested lazily through the supplier, so the to cache is asked for
			// one only after a structure exists. CharStreams.copy opens and closes both ends.
			CharStreams.copy(new StructureReaderSupplier(structure),
					new OutputSupplier<Writer>() {
						@Override
						public Writer getOutput() throws IOException {
							return getWriter();
						}
					});
		}
	}
	
	private class RequestStructurePipe extends Pipe {

		public RequestStructurePipe(WebServiceCall wsCall) {
			super(wsCall);
		}

		@Override
		protected MappingTreeStructure getStructure()
				throws DataCacheException {
			// The request is the cache's input structure, and an absent Optional becomes null,
			// which means nothing to copy.
			return from.getInputStructure(wsCallId).orNull();
		}

		@Override
		protected Writer getWriter() throws IOException {
			return to.getInputStructureWriter(wsCallId);
		}
	}

	private class ResponseStructurePipe extends Pipe {

		public ResponseStructurePipe(WebServiceCall wsCall) {
			super(wsCall);
		}

		@Override
		protected MappingTreeStructure getStructure()
				throws DataCacheException {
			// The response is the cache's output structure.
			return from.getOutputStructure(wsCallId).orNull();
		}

		@Override
		protected Writer getWriter() throws IOException {
			return to.getOutputStructureWriter(wsCallId);
		}
	}
}
