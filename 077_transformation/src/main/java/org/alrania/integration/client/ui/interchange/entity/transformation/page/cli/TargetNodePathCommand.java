/*
 * Wraps a SingleArgumentCommand, built from the given name and executor, for syntax, parsing and
 * execution, and adds completion of target tree node paths. A buffer starting with the name and a
 * space has its argument completed against the page's target tree. Anything else is passed to the
 * wrapped command's completion, which gets a trailing space appended.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.page.cli;

import org.apache.commons.lang.StringUtils;
import org.alrania.cli.Command;
import org.alrania.cli.CommandExecutor;
import org.alrania.cli.SingleArgumentCommand;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.NodePathCompleter;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperTargetTree;

public final class TargetNodePathCommand implements Command {
    private final TransformationPage page;
    private final String name;
    private final Command impl;

    public TargetNodePathCommand(
            TransformationPage page, String name, CommandExecutor executor) {
        this.page = page;
        this.name = name;
        this.impl = new SingleArgumentCommand(name, executor);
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
    public String complete(String buffer) {
        final String namespace = name + " ";
        if (buffer.startsWith(namespace)) {
            return completePath(buffer, namespace);
        }
        return completeCommand(buffer);
    }

    private String completePath(String buffer, String namespace) {
        final String[] fields = buffer.split(" ");
        // Split drops trailing empty strings; more than two fields, such as "del a b", means a
        // second argument is being typed, which is not completed.
        if (fields.length > 2) {
            return null;
        }

        final TreeMapperTargetTree tree =
                page.getTreeMapper().m_targetTreeComponent;

        final NodePathCompleter.Completion completion = NodePathUtils.completePath(
                tree, buffer, namespace);

        // The value is only the missing suffix, because NodePathUtils has already cut away the
        // typed part.
        return (completion == null) ? null : completion.value;
    }

    private String completeCommand(String buffer) {
        String complete = impl.complete(buffer);
        // A non-empty completion lacking a trailing space gets one, so the path can be typed right
        // after; null or empty results pass through unchanged.
        if (StringUtils.isNotEmpty(complete) && !complete.endsWith(" ")) {
            complete += " ";    // append space for convenience
        }
        return complete;
    }

    @Override
    public CommandExecutor executor() {
        return impl.executor();
    }
}
