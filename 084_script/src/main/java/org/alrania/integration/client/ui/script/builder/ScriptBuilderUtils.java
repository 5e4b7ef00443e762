/*
 * Applies the tree leaf text style, enlarged by one size step, to a given tree.
 */
package org.alrania.integration.client.ui.script.builder;

import javax.swing.JTree;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.ui.style.TextStyle;

public final class ScriptBuilderUtils {
    public static final void setTreeStyle(JTree tree) {
        TextStyle.adjustSize(TextStyles.TreeLeafText, 1).makeOver(tree);
    }

    private ScriptBuilderUtils() {}
}
