/*
 * Collects the server's file names into a set, then keeps each generated file whose plain name is
 * in that set. Names are compared exactly, so a difference in case means no conflict.
 */
package org.alrania.integration.client.ui.structure.editor.xsd;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

import org.alrania.integration.filetransfer.client.ServerFile;

/**
 * Finds the generated XSD files whose names are already taken by files on the server.
 */
final class XsdConflictFinder
{
    /**
     * @param existingFiles the files on the server; null counts as none
     * @return the conflicting file names, sorted; empty when there is no conflict
     */
    Set<String> findConflicts(final CreateXsdResult result, final Set<ServerFile> existingFiles)
    {
        final Set<String> conflicts = new TreeSet<String>();
        if (existingFiles == null)
        {
            return conflicts;
        }
        final Set<String> existingNames = new TreeSet<String>();
        for (final ServerFile f : existingFiles)
        {
            existingNames.add(f.getName());
        }
        for (final File xsd : result.getXsds().getAllFiles())
        {
            // Only the file name counts, not its folder; the TreeSet lists a name once, even if
            // several generated files share it.
            if (existingNames.contains(xsd.getName()))
            {
                conflicts.add(xsd.getName());
            }
        }
        return conflicts;
    }
}
