/*
 * Checks that ZipUtils.zip and unZip carry a folder tree through an archive unchanged, and that
 * unZip refuses an entry whose name leads outside the target folder.
 */
package org.alrania.util.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void zippedFolderUnzipsToTheSameFiles() throws Exception {
        File source = tmp.newFolder("project");
        File sub = new File(source, "sub");
        sub.mkdir();
        Files.write("top", new File(source, "a.txt"), Charsets.UTF_8);
        Files.write("nested", new File(sub, "b.txt"), Charsets.UTF_8);
        // The archive sits outside the source folder, so it is not zipped into itself.
        File zip = new File(tmp.getRoot(), "project.zip");

        ZipUtils.zip(source, zip);
        File target = tmp.newFolder("out");
        ZipUtils.unZip(zip, target);

        // The archive keeps the zipped folder's own name, so the files come back under project/
        // inside the target.
        assertEquals("top", Files.toString(new File(target, "project/a.txt"), Charsets.UTF_8));
        assertEquals("nested", Files.toString(new File(target, "project/sub/b.txt"), Charsets.UTF_8));
    }

    @Test
    public void entryPointingOutsideTheTargetIsRejected() throws IOException {
        File zip = new File(tmp.getRoot(), "evil.zip");
        // Written directly with ZipOutputStream so that an entry can be named ../escaped.txt,
        // which would unpack into the target's parent.
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("../escaped.txt"));
        out.write("x".getBytes(Charsets.UTF_8));
        out.closeEntry();
        out.close();
        File target = tmp.newFolder("out");

        try {
            ZipUtils.unZip(zip, target);
            fail("expected a KongaZipException");
        } catch (KongaZipException expected) {
            // Shows the refusal comes before anything is written to the target's parent folder.
            assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
        }
    }
}
