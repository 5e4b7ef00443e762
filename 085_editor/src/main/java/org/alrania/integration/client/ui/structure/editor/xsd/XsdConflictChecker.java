/*
 * Uses XsdConflictFinder to compare the generated files with the server's files. Only when some
 * names clash does it ask a yes/no question that lists them, and it returns the answer as a
 * boolean.
 */
package org.alrania.integration.client.ui.structure.editor.xsd;

import java.awt.Component;
import java.util.Set;

import org.alrania.application.ui.ask.Ask;
import org.alrania.integration.filetransfer.client.ServerFile;

/**
 * Asks the user whether generated XSD files may replace files of the same name on the server.
 */
final class XsdConflictChecker
{
    private final XsdConflictFinder finder;
    private final Component parent;


    XsdConflictChecker(final XsdConflictFinder finder, final Component parent)
    {
        this.finder = finder;
        this.parent = parent;
    }


    /**
     * @return true if nothing conflicts or the user agrees to overwrite; false otherwise
     */
    boolean resolveConflicts(final CreateXsdResult result, final Set<ServerFile> existingFiles)
    {
        final Set<String> conflicts = finder.findConflicts(result, existingFiles);
        if (conflicts.isEmpty())
        {
            return true;
        }
        final StringBuilder question = new StringBuilder(
            "The following files already exist on the server:\n");
        // Names come sorted from the finder, each on its own line indented four spaces. Example:
        // a.xsd and b.xsd give two lines before the closing question.
        for (final String name : conflicts)
        {
            question.append("    ").append(name).append('\n');
        }
        question.append("\nDo you want to overwrite them?");
        return Ask.yesOrNo(parent, question.toString(), "Files Already Exist").isYes();
    }
}
