/*
 * Provides the "map <source> to <target>" command for the transformation page's command line.
 * Syntax, parsing and execution are delegated to a command built by CommandFactory around an
 * AddMappingExecutor, while tab completion is handled here. Completion splits the buffer on spaces
 * and, depending on the field count, completes a source tree path, the keyword "to", or a target
 * tree path. Path completion goes through NodePathUtils against the source and target trees of the
 * page's tree mapper.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.page.cli;

import org.alrania.cli.Command;
import org.alrania.cli.CommandExecutor;
import org.alrania.cli.CommandFactory;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.NodePathCompleter;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperSourceTree;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperTargetTree;
import org.alrania.integration.structure.mapping.PathSeparator;

public final class AddMappingCommand implements Command {
    private static final String NAME = "map";

    private final TransformationPage page;
    private final Command impl;

    public AddMappingCommand(TransformationPage page) {
        this.page = page;
        // The executor reads the first placeholder as fields[0] (source path) and the second as
        // fields[1] (target path).
        this.impl = CommandFactory.newCommand("map {0} to {1}", new AddMappingExecutor(page));
    }

    @Override
    public String getSyntax() {
        return impl.getSyntax();
    }

    @Override
    public String[] parse(String command) {
        return impl.parse(command);
    }

    @Override
    public CommandExecutor executor() {
        return impl.executor();
    }

    @Override
    public String complete(String buffer) {
        // Any buffer not beginning with "map " gets no completion here.
        if (!buffer.startsWith(NAME + " ")) {
            return null;
        }

        // String.split drops trailing empty strings, so "map a " and "map a" both give two fields
        // and the trailing-whitespace checks tell them apart; "map " gives one field and falls to
        // the default branch.
        final String[] fields = buffer.split(" ");
        switch (fields.length) {
        case 2:
            if (endsWithWhitespace(buffer)) {
                // A finished source path such as "map a/b " is followed by the keyword.
                return "to ";
            }
            // The whole buffer is passed along; completePath cuts off the "map " prefix itself.
            final String mPath = buffer;
            final NodePathCompleter.Completion sPath = NodePathUtils.completePath(
                    getSourceTree(), mPath, NAME + " ");
            if (sPath == null) {
                return null;
            }
            // A completed single leaf saves typing by adding the keyword as well.
            if (isLeaf(sPath)) {    // append " to " for convenience
                return sPath.value + " to ";
            }
            return sPath.value;
        case 3:
            if (endsWithWhitespace(buffer)) {
                return null;
            }
            if (fields[2].equals("to")) {
                return " ";    // append space for convenience
            }
            if (fields[2].equals("t")) {
                return "o ";    // append "o " for convenience
            }
            return null;
        // Example: "map a to x" gives four fields, and the rebuilt prefix "map a to " is cut so
        // only "x" is completed.
        case 4:
            if (endsWithWhitespace(buffer)) {
                return null;
            }
            final String tPath = buffer;
            final NodePathCompleter.Completion tCompletion = NodePathUtils.completePath(
                    getTargetTree(), tPath, NAME + " " + fields[1] + " to ");
            return (tCompletion == null) ? null : tCompletion.value;
        default:
            return null;
        }
    }

    private TreeMapperSourceTree getSourceTree() {
        return page.getTreeMapper().m_sourceTreeComponent;
    }

    /**
     * A completion counts as a leaf when it has a single match and PathSeparator.terminates does
     * not hold for its value.
     */
    private static boolean isLeaf(NodePathCompleter.Completion completion) {
        return !completion.multiMatch &&
               !PathSeparator.terminates(completion.value);
    }

    private TreeMapperTargetTree getTargetTree() {
        return page.getTreeMapper().m_targetTreeComponent;
    }

    /**
     * Expects a non-empty string; callers only pass buffers that start with "map ".
     */
    private static boolean endsWithWhitespace(String str) {
        return Character.isWhitespace(str.charAt(str.length() - 1));
    }
}
