/*
 * Stores two files and a dependency between them in a temporary folder. It then opens a second
 * store on the same folder to check that the file content and the dependency were written to disk
 * rather than kept only in the first instance.
 */
package org.alrania.application.filestore;

import static org.junit.Assert.assertEquals;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import java.io.File;
import java.util.List;

import org.junit.Test;

public class DefaultFileStoreTest {

    @Test
    public void storedFileAndItsDependenciesSurviveReopening() throws Exception {
        File location = Files.createTempDir();
        FileStore store = new DefaultFileStore(location);
        store.addFile("schemas/order.xsd", "<schema/>", new ReplaceExistingResolverImplementation());
        store.addFile("schemas/types.xsd", "<types/>", new ReplaceExistingResolverImplementation());
        // order.xsd depends on types.xsd, so getRequiredFiles on order.xsd should list types.xsd
        // and nothing else.
        store.addDependency("schemas/order.xsd", "schemas/types.xsd");

        FileStore reopened = new DefaultFileStore(location);
        assertEquals("<schema/>", Files.toString(reopened.getFile("schemas/order.xsd").getPhysicalRepresentation(), Charsets.UTF_8));
        List<? extends FileStoreFile> required = reopened.getRequiredFiles("schemas/order.xsd");
        assertEquals(1, required.size());
        assertEquals("schemas/types.xsd", required.get(0).getPath());
    }
}
