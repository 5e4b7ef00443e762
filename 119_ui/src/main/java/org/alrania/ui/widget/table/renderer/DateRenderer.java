package org.alrania.ui.widget.table.renderer;

import java.awt.Component;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Date values go through the DateFormat, other non-null values show their toString, and null shows
 * no text.
 */
public class DateRenderer extends DefaultTableCellRenderer {

    private final DateFormat format;

    public DateRenderer(DateFormat format) {
        // The format is stored as given, not copied. Changes the caller makes to it later,
        // including its time zone, affect rendering.
        this.format = format;
    }

    public DateRenderer(String pattern) {
        this(new SimpleDateFormat(pattern));
    }

    /**
     * Produces a DateRenderer using the default date/time format for the machine's locale.
     */
    public static DateRenderer dateAndTime() {
        return new DateRenderer(DateFormat.getDateTimeInstance());
    }

    /**
     * Produces a DateRenderer using the specified DateFormat.
     *
     * @param dateStyle The style for only the date portion of the display.
     * @param timeStyle The style for only the time portion of the display.
     *
     * @throws IllegalArgumentException if either the date style or the time style is an invalid value.
     */
    public static DateRenderer dateAndTime(int dateStyle, int timeStyle) {
        return new DateRenderer(DateFormat.getDateTimeInstance(dateStyle, timeStyle));
    }

    /**
     * Produces a DateRenderer that displays only the date but not the time.
     *
     * @throws IllegalArgumentException if the style is invalid.
     */
    public static DateRenderer dateOnly(int style) {
        return new DateRenderer(DateFormat.getDateInstance(style));
    }

     /**
     * Produces a DateRenderer that displays only the time but not the date.
     *
     * @throws IllegalArgumentException if the style is invalid.
     */
    public static DateRenderer timeOnly(int style) {
        return new DateRenderer(DateFormat.getTimeInstance(style));
    }

    /**
     * This changes the time zone of the stored format. It affects every cell drawn afterwards and
     * anyone else holding the same DateFormat.
     */
    public void setTimeZone(TimeZone timeZone) {
        format.setTimeZone(timeZone);
    }

    public void useUTC() {
        this.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public void useLocalTime() {
        this.setTimeZone(TimeZone.getDefault());
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The super call runs first to set the colors, border and font for selection and focus.
        // The text it sets is replaced below.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        String s;
        if (value instanceof Date) {
            s = format.format(value);
        } else if (value != null) {
            s = value.toString();
        } else {
            s = null;
        }
        setText(s);
        // The tool tip repeats the text, so a date cut off by a narrow column can still be read in
        // full. A null text removes the tool tip.
        setToolTipText(s);

        return this;
    }
}
