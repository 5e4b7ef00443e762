/*
 * Copies the cached input and output mapping structures of one transformation from a source cache
 * to a target cache. export runs two pipes in turn, input first and then output. Each pipe looks
 * up its structure in the from cache by the transformation's ID and, when one is present, streams
 * it as characters through Guava's CharStreams.copy into the writer the to cache returns for the
 * same ID. A missing structure is skipped without error. A cache or I/O failure ends the export,
 * so the output structure is not copied when the input pipe fails.
 */
package com.alrania.integration.client.project.share;

import com.google.common.io.CharStreams;
import com.google.common.io.OutputSupplier;

import java.io.IOException;
import java.io.Writer;

import org.alrania.application.cache.DataCacheException;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.structure.cache.InputAndOutputMappingTreeStructureCache;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.integration.structure.mapping.StructureReaderSupplier;

/**
 * Copies the {@code Structure}s stored in the from cache corresponding to the given
 * transformation to the to cache.
 */
final class TransformationMappingStructureCacheExporter {

	private final InputAndOutputMappingTreeStructureCache from;
	private final InputAndOutputMappingTreeStructureCache to;

	public TransformationMappingStructureCacheExporter(
			ManagedProject sourceProject, ManagedProject targetProject) {
		// Both caches are the projects' transformation mapping structure caches, and the same
		// transformation ID is used as the key on both sides.
		this(sourceProject.getTransformationMappingStructureCache(),
				targetProject.getTransformationMappingStructureCache());
	}

	public TransformationMappingStructureCacheExporter(
			InputAndOutputMappingTreeStructureCache from,
			InputAndOutputMappingTreeStructureCache to) {
		this.from = from;
		this.to = to;
	}
	
	public void export(Transformation transformation)
			throws DataCacheException, IOException {
		new InputStructurePipe(transformation).transfer();
		new OutputStructurePipe(transformation).transfer();
	}
	
	private abstract class Pipe {

		/**
		 * Taken once from the transformation when the pipe is built, and used as the key for both
		 * the read and the write.
		 */
		protected final TransformationId tfId;

		public Pipe(Transformation transformation) {
			this.tfId = transformation.getID();
		}

		protected abstract MappingTreeStructure getStructure()
				throws DataCacheException;
		protected abstract Writer getWriter() throws IOException;

		/**
		 * A template method: the subclass decides which structure to read and which writer to
		 * fill, and this method only connects the two.
		 */
		public final void transfer() throws DataCacheException, IOException {
			MappingTreeStructure structure = getStructure();
			if (structure == null)
				return; // nothing to do

			// The target writer is requested through the supplier, so the to cache is asked for a
			// writer only after a structure was found. CharStreams.copy opens and closes both ends
			// itself.
			CharStreams.copy(new StructureReaderSupplier(structure),
					new OutputSupplier<Writer>() {
						@Override
						public Writer getOutput() throws IOException {
							return getWriter();
						}
					});
		}
	}
	
	private class InputStructurePipe extends Pipe {

		public InputStructurePipe(Transformation transformation) {
			super(transformation);
		}

		@Override
		protected MappingTreeStructure getStructure()
				throws DataCacheException {
			// An absent Optional becomes null here, which transfer treats as nothing to copy.
			return from.getInputStructure(tfId).orNull();
		}

		@Override
		protected Writer getWriter() throws IOException {
			return to.getInputStructureWriter(tfId);
		}
	}

	private class OutputStructurePipe extends Pipe {

		public OutputStructurePipe(Transformation transformation) {
			super(transformation);
		}

		@Override
		protected MappingTreeStructure getStructure()
				throws DataCacheException {
			return from.getOutputStructure(tfId).orNull();
		}

		@Override
		protected Writer getWriter() throws IOException {
			return to.getOutputStructureWriter(tfId);
		}
	}
}
