/*
 * Shows a resizable popup with the registry's help text for the function name under the mouse.
 * display fetches the help from FunctionRegistry and returns null when there is none; otherwise it
 * renders the help in an HTML pane inside a scrolled popup placed just below the start of the
 * hovered token, and returns the shown popup. The target field is set by each display call and
 * read by the popup helpers.
 */
package org.alrania.integration.client.ui.script.text;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.alrania.application.ui.widget.HtmlDisplayer;
import org.alrania.integration.data.script.FunctionRegistry;
import org.alrania.system.Disposable;
import org.alrania.ui.widget.window.PopupWindow;
import org.alrania.util.Interval;

/**
 * {@code TokenHovererDisplayer} for function help.
 */
public final class FunctionHelpHovererDisplayer implements TokenHovererDisplayer {

    private JTextComponent target;

    @Override
    public Disposable display(JTextComponent target, String functionName, Interval tokenInterval, MouseEvent evt) {
        this.target = target;

        // The token goes to the registry unchanged as the function name; a null result means no
        // help and no popup.
        String functionInfo = FunctionRegistry.getRegistry().getFunctionInfo(functionName);
        if (functionInfo == null)
            return null;

        PopupWindow popup = createPopupWindow(createHtmlDisplayer(functionInfo), tokenInterval, evt);
        // Opens at 440 by 320 pixels and the user may resize it.
        popup.setPreferredSize(new Dimension(440, 320));
        popup.setResizable(true);
        popup.show();
        return popup;
    }

    private JComponent createHtmlDisplayer(String functionInfo) {
        JEditorPane htmlDisplayer = new HtmlDisplayer();
        htmlDisplayer.setText(functionInfo);
        // Moving the caret to 0 after setText makes the scroll pane open at the top of the help
        // text.
        htmlDisplayer.setCaretPosition(0);
        htmlDisplayer.setBackground(new Color(0xFF, 0xFF, 0xCC));
        return htmlDisplayer;
    }

    private PopupWindow createPopupWindow(JComponent component, Interval tokenInterval, MouseEvent evt) {
        JScrollPane scrollPane = new JScrollPane(component);
        Point popupLocation = getLocationOnScreenForPopup(tokenInterval, evt);
        PopupWindow popupWindow = PopupWindow.newWindow(target, scrollPane, popupLocation);
        // The popup cannot take focus and does not return focus to the owner on close, so the
        // editor keeps it.
        popupWindow.setGiveFocusToOwnerWhenClosed(false);
        popupWindow.setFocusable(false);
        return popupWindow;
    }

    private Point getLocationOnScreenForPopup(Interval tokenInterval, MouseEvent evt) {
        Point locationOnScreen = null;
        try {
            // Anchors the popup at the token's first character, 2 pixels right of its left edge
            // and half a line down; a rectangle at (40, 100) with height 16 gives (42, 108).
            Rectangle modelRect = target.modelToView(tokenInterval.startsAt());
            locationOnScreen = new Point(modelRect.x + 2, modelRect.y + modelRect.height / 2);
        }
        catch (BadLocationException e) {
            // If the token start is not a valid document position, the mouse point is used
            // instead.
            locationOnScreen = evt.getPoint();
        }
        SwingUtilities.convertPointToScreen(locationOnScreen, target);
        // After conversion to screen coordinates the point moves 10 pixels down, so the popup sits
        // below the anchor.
        locationOnScreen.y += 10;
        return locationOnScreen;
    }
}
