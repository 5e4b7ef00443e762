/*
 * Exercises the file-based cache of input and output mapping structures in a project's cache
 * folder. The first test writes an input structure, checks its gzip file, reads it back through
 * this cache and through a new one over the same folder, then copies it to another id and deletes
 * the original. The second test puts an output file in the older plain .jtr form in place by hand.
 * It checks that this file is read, that a copy keeps the old form, and that writing a new output
 * removes it.
 */
package org.alrania.integration.client.structure.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import java.io.File;
import java.io.Writer;

import org.alrania.integration.client.project.ProjectFolders;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.structure.mapping.MappingTreeStructureFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileBasedInputAndOutputMappingTreeStructureCacheTest {

    private static final String JTR = "<Structure><Root name=\"Orders\"/></Structure>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void structuresWrittenToAProjectsCacheAreReadBackCopiedAndDeleted() throws Exception {
        InputAndOutputMappingTreeStructureCache cache = newCache();
        TransformationId id = new TransformationId();

        CacheWriter.newInputWriter().addToCache(cache, id, MappingTreeStructureFactory.fromString(JTR));

        // The stored file name is the id followed by "_input.gz".
        assertTrue(file(id + "_input.gz").isFile());
        assertEquals(JTR, cache.getInputStructure(id).get().getString());
        assertFalse(cache.getOutputStructure(id).isPresent());
        // A new cache over the same folder, as when the project is opened again.
        assertEquals(JTR, newCache().getInputStructure(id).get().getString());

        TransformationId copy = new TransformationId();
        // The copy is made before the original is deleted, so the copy must not depend on the
        // original's file.
        cache.copy(id, copy);
        cache.delete(id);
        assertFalse(cache.getInputStructure(id).isPresent());
        assertEquals(JTR, cache.getInputStructure(copy).get().getString());
    }

    @Test
    public void aStructureCachedByAnOlderVersionIsReadAndReplacedOnWrite() throws Exception {
        InputAndOutputMappingTreeStructureCache cache = newCache();
        TransformationId id = new TransformationId();
        // The older naming: the id followed by "_output.jtr", in plain text rather than gzip.
        File old = file(id + "_output.jtr");
        Files.write(JTR, old, Charsets.UTF_8);

        assertEquals(JTR, cache.getOutputStructure(id).get().getString());
        TransformationId copy = new TransformationId();
        cache.copy(id, copy);
        // Copying an entry in the older form gives the copy the same .jtr form.
        assertTrue(file(copy + "_output.jtr").isFile());

        Writer writer = cache.getOutputStructureWriter(id);
        writer.write("<Structure/>");
        writer.close();
        // After the writer is closed, the old .jtr file no longer exists.
        assertFalse(old.exists());
        cache.delete(id);
        assertFalse(cache.getOutputStructure(id).isPresent());
    }

    private InputAndOutputMappingTreeStructureCache newCache() {
        // "TransformationStructures" names the cache's subfolder inside the project's cache
        // folder.
        return new FileBasedInputAndOutputMappingTreeStructureCache("TransformationStructures",
                ProjectFolders.getCacheFolder(tmp.getRoot()));
    }

    private File file(String name) {
        // Assumes the project's cache folder is "cache" under the root, which is where the first
        // test finds the input file.
        return new File(new File(new File(tmp.getRoot(), "cache"), "TransformationStructures"), name);
    }
}
