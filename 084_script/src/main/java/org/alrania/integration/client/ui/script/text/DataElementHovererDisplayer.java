/*
 * Shows a popup with the type and value of the data element under the mouse in a script text
 * component. display turns the hovered token into a name and scope, looks the element up in the
 * model, renders it as an HTML label and shows it in a popup at the mouse position. The shown
 * popup is returned as a Disposable. The target field is overwritten by each display call and read
 * by the popup helpers, so they rely on display having set it first.
 */
package org.alrania.integration.client.ui.script.text;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.alrania.integration.client.ui.script.builder.dataelement.ScriptDataElementsModel;
import org.alrania.integration.dataelement.GlobalDE;
import org.alrania.integration.debug.client.de.DataElement;
import org.alrania.integration.debug.client.de.DataElementScope;
import org.alrania.system.Disposable;
import org.alrania.ui.Empty;
import org.alrania.ui.widget.window.PopupWindow;
import org.alrania.util.Interval;
import org.alrania.util.string.StringLimiter;
import org.apache.commons.lang.StringEscapeUtils;

/**
 * {@link TokenHovererDisplayer} for a data element.
 */
public final class DataElementHovererDisplayer implements TokenHovererDisplayer {

    /**
     * Text component of the latest display call, used as the popup owner and as the coordinate
     * space of the mouse point.
     */
    private JTextComponent target;
    /**
     * May be null, in which case no element is found and display returns null.
     */
    private final ScriptDataElementsModel dataElements;

    /**
     * Creates data element hoverer displayer.
     * @param dataElements     data elements
     */
    public DataElementHovererDisplayer(ScriptDataElementsModel dataElements) {
        this.dataElements = dataElements;
    }

    @Override
    public Disposable display(JTextComponent target, String token, Interval interval, MouseEvent evt) {
        // Must be set before createPopupWindow and getLocationOnScreenForPopup run, since both
        // read it.
        this.target = target;

        String name = token;
        DataElementScope scope = DataElementScope.SOURCE;
        // A token recognized as a global data element is looked up under GLOBAL scope by the name
        // GlobalDE.nameOf gives; any other token is looked up as it stands under SOURCE scope.
        if (GlobalDE.isGlobalDE(token)) {
            name = GlobalDE.nameOf(token);
            scope = DataElementScope.GLOBAL;
        }

        DataElement dataElement = lookupDataElement(name, scope);
        // Unknown names or a missing model give null and no popup is shown.
        if (dataElement == null)
            return null;

        JComponent component = createDataElementValueDisplayer(dataElement);
        PopupWindow popup = createPopupWindow(component, evt);
        popup.show();
        return popup;
    }

    private DataElement lookupDataElement(String name, DataElementScope scope) {
        return (dataElements != null) ? dataElements.lookup(name, scope) : null;
    }

    private JComponent createDataElementValueDisplayer(DataElement dataElement) {
        String text = createLabelText(dataElement);
        JLabel valueDisplayer = new JLabel(text);
        // A null value greys the label out, matching the null text chosen in createLabelText.
        valueDisplayer.setEnabled(dataElement.getValue() != null);
        valueDisplayer.setOpaque(true);
        valueDisplayer.setBackground(new Color(0xFF, 0xFF, 0xCC));
        valueDisplayer.setBorder(Empty.border(2));
        return valueDisplayer;
    }

    private String createLabelText(DataElement dataElement) {
        String value = dataElement.getValue();
        // Values are cut to 100 characters before display; a null value shows the text null and
        // the type as [unknown], because the type name is only read when a value exists.
        String valueText = value != null ? new StringLimiter(value).getLimitedString(100) : "null";
        String typeName = value != null ? dataElement.getTypeName() : "[unknown]";

        StringBuilder sb = new StringBuilder();
        // Builds an HTML table with a Type row and a Value row, each label bold in the left
        // column.
        sb.append("<html><table>");
        sb.append("<tr>");

        sb.append("<td>");
        sb.append("<b>Type:</b>");
        sb.append("</td>");

        sb.append("<td>");
        sb.append(typeName);
        sb.append("</td>");
        sb.append("</tr>");

        sb.append("<td>");
        sb.append("<b>Value:</b>");
        sb.append("</td>");

        sb.append("<td>");
        // The value is HTML-escaped because the label renders its text as HTML, so a value holding
        // < or & shows literally instead of being parsed as markup.
        sb.append(StringEscapeUtils.escapeHtml(valueText));
        sb.append("</td>");
        sb.append("</tr>");

        sb.append("</table></html>");
        return sb.toString();
    }

    private PopupWindow createPopupWindow(JComponent component, MouseEvent evt) {
        JScrollPane scroller = new JScrollPane(component);
        Point locationOnScreen = getLocationOnScreenForPopup(evt);
        // The label sits in a scroll pane inside a popup owned by the target component.
        PopupWindow popup = PopupWindow.newWindow(target, scroller, locationOnScreen);
        // The popup neither takes focus nor hands it back to the owner on close, so focus stays
        // where it was while hovering.
        popup.setGiveFocusToOwnerWhenClosed(false);
        popup.setFocusable(false);
        return popup;
    }

    private Point getLocationOnScreenForPopup(MouseEvent evt) {
        // The event point is in the target's coordinates; convertPointToScreen rewrites this Point
        // in place to screen coordinates.
        Point pt = evt.getPoint();
        SwingUtilities.convertPointToScreen(pt, target);
        return pt;
    }
}
