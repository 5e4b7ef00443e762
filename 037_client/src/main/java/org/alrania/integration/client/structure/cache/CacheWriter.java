/*
 * Streams the text of a mapping tree structure into either the input side or the output side of an
 * input/output structure cache. The two factory methods return writers that differ only in which
 * cache writer they open. addToCache pairs a supplier that reads the structure with a supplier
 * that opens the cache writer lazily. Guava's CharStreams.copy then moves the characters and
 * closes both streams. IO failures go to a replaceable error handler instead of reaching the
 * caller.
 */
package org.alrania.integration.client.structure.cache;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.io.CharStreams;
import com.google.common.io.InputSupplier;
import com.google.common.io.OutputSupplier;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.lang.exception.ExceptionHandler;
import org.alrania.ui.UiThreadSupplier;

public abstract class CacheWriter {

    public static CacheWriter newInputWriter() {
        return new CacheWriter() {
            @Override
            protected Writer getWriter(InputAndOutputMappingTreeStructureCache cache, IntegrationEntityId itemId) throws IOException {
                return cache.getInputStructureWriter(itemId);
            }
        };
    }
    
    public static CacheWriter newOutputWriter() {
        return new CacheWriter() {
            @Override
            protected Writer getWriter(InputAndOutputMappingTreeStructureCache cache, IntegrationEntityId itemId) throws IOException {
                return cache.getOutputStructureWriter(itemId);
            }
        };
    }
    
    /**
     * Starts as the standard handler, and setErrorHandler falls back to it when given null, so
     * this field is never null.
     */
    private ExceptionHandler<? super Exception> errorHandler = ExceptionHandler.STANDARD_ERR;

    public final void addToCache(final InputAndOutputMappingTreeStructureCache cache, final IntegrationEntityId itemId, MappingTreeStructure structure) {
        Preconditions.checkNotNull(cache, "cache");
        Preconditions.checkNotNull(itemId, "itemId");
        // A null structure is skipped before any writer is opened, so an existing cache entry for
        // the item is left untouched.
        if (structure == null) {
            return;
        }
        try {
            CharStreams.copy(new StructureReaderSupplier(structure), getOutputSupplier(cache, itemId));
        } catch (IOException e) {
            // IOExceptions from opening, copying or closing are reported here and not rethrown;
            // runtime exceptions still propagate to the caller.
            errorHandler.caught(e);
        }
    }
    
    /**
     * Deferring getWriter to getOutput means the cache file is opened only when the copy asks for
     * its output.
     */
    private OutputSupplier<Writer> getOutputSupplier(final InputAndOutputMappingTreeStructureCache cache, final IntegrationEntityId itemId) {
        return new OutputSupplier<Writer>() {
            @Override
            public Writer getOutput() throws IOException {
                return getWriter(cache, itemId);
            }
        };
    }
    
    protected abstract Writer getWriter(InputAndOutputMappingTreeStructureCache cache, IntegrationEntityId itemId) throws IOException;
    
    public final void setErrorHandler(ExceptionHandler<? super Exception> errorHandler) {
        if (errorHandler == null) {
            this.errorHandler = ExceptionHandler.STANDARD_ERR;
        } else {
            this.errorHandler = errorHandler;
        }
    }
    
    private static class StructureReaderSupplier implements InputSupplier<Reader> {
        
        private final MappingTreeStructure structure;

        public StructureReaderSupplier(MappingTreeStructure structure) {
            this.structure = structure;
        }

        @Override
        public Reader getInput() throws IOException {
            try {
                // Supplier.get cannot throw checked exceptions, so an IOException from getReader
                // is wrapped in a RuntimeException here and unwrapped again below.
                return UiThreadSupplier.call(new Supplier<Reader>() {
                    @Override
                    public Reader get() {
                        try {
                            return structure.getReader();
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
            } catch (RuntimeException e) {
                // Only a RuntimeException whose cause is an IOException is turned back into that
                // IOException; any other runtime failure is rethrown unchanged.
                if (e.getCause() instanceof IOException) {
                    throw (IOException) e.getCause();
                }
                throw e;
            }
        }
    }
}
