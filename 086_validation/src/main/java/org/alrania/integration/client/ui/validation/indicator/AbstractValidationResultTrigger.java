/*
 * Provides the shared base for a toolbar control that shows the validation result of a set of
 * entities and, on request, opens a popup that lists the problems. The subclass builds the
 * component once, from the constructor, through createTransientTrigger. update stores the latest
 * result, and isValid and the popup content read it later. A subclass calls showValidationProblems
 * to open the popup, and setEnabled(false) closes any popup that is open.
 */
package org.alrania.integration.client.ui.validation.indicator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.client.ui.validation.EntityValidationResultDisplayerFactory;
import org.alrania.integration.client.ui.validation.resources.ValidationUiResources;
import org.alrania.integration.data.validation.EntityCollectionValidationResult;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.widget.LabelDecorator;
import org.alrania.ui.widget.window.PopupWindow;

abstract class AbstractValidationResultTrigger implements ValidationResultTrigger {

    private final JComponent component;
    private EntityCollectionValidationResult validationResult;
    private PopupWindow popup;


    protected AbstractValidationResultTrigger() {
        // createTransientTrigger runs inside the superclass constructor, before the subclass
        // constructor body. Any subclass field it assigns must therefore have no initializer, and
        // any field set in the subclass constructor is still unset at this point.
        component = createTransientTrigger();
    }


    @Override
    public final JComponent getComponent() {
        return component;
    }


    @Override
    public void update(EntityCollectionValidationResult validationResult) {
        this.validationResult = validationResult;
    }


    @Override
    public final void setEnabled(boolean enabled) {
        // Only disabling has an effect: it disposes the open popup and forgets it. Enabling leaves
        // the state unchanged.
        if (!enabled && popup != null) {
            popup.dispose();
            popup = null;
        }
    }


    protected abstract JComponent createTransientTrigger();


    protected abstract JComponent createValidTrigger();


    protected abstract JComponent createInvalidTrigger();


    protected final boolean isValid() {
        return isValid(validationResult);
    }


    private static boolean isValid(EntityCollectionValidationResult result) {
        // A null result, meaning nothing has been reported yet, counts as valid.
        return (result == null || result.isEverythingOk());
    }


    protected final void showValidationProblems(Component component, Point point) {
        // The popup is built again on every call, so its tree is made from the result stored by
        // the latest update.
        popup = createPopupWindow(component);
        Point popupWindowLocation = getPopupWindowLocation(component, point);
        popup.show(popupWindowLocation);
    }


    private PopupWindow createPopupWindow(Component component) {
        PopupWindow window = PopupWindow.newWindow(component, createPopupWindowContent(), null);
        addPopupWindowTitle(window);
        window.setMaximumSize(new Dimension(600, 400));
        window.setResizable(true);
        return window;
    }


    private void addPopupWindowTitle(PopupWindow window) {
        LabelDecorator title = StyleSheet.createPopupWindowTitle(
            ValidationUiResources.getString("Validator.Title"),
            TextStyles.DefaultErrorText);
        boolean html = true;
        window.setTitle(title, html);
    }


    private JComponent createPopupWindowContent() {
        return BorderLayoutBuilder.fillWith(EntityValidationResultDisplayerFactory.newTreeDisplayer(validationResult));
    }


    private static Point getPopupWindowLocation(Component component, Point point) {
        // convertPointToScreen rewrites the given point in place, so the caller's point object is
        // returned in screen coordinates. For example, (10, 10) on a button whose top-left corner
        // is at screen position (300, 40) becomes (310, 50).
        SwingUtilities.convertPointToScreen(point, component);
        return point;
    }

}
