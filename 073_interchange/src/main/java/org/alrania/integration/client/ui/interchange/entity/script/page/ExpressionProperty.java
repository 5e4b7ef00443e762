/*
 * Bound property that pushes a new script expression into an open page. If the page had unsaved
 * edits, they are replaced and the user is shown a message.
 */
package org.alrania.integration.client.ui.interchange.entity.script.page;

import org.alrania.integration.data.binding.BoundProperty;

final class ExpressionProperty implements BoundProperty {

    private final ScriptPage page;

    public ExpressionProperty(ScriptPage page) {
        this.page = page;
    }

    @Override
    public String getName() {
        return "script";
    }

    @Override
    public void newValue(Object value) {
        // The dirty state is read before the reset, because resetting marks the page clean.
        boolean dirty = page.isDirty();
        page.resetExpression((String) value);
        if (dirty)
            showMessage();
    }

    private void showMessage() {
        page.showOverlayMessage(
                "Automatic Change",
                "This script has been modified indirectly through another object in the project.",
                false);
    }

}
