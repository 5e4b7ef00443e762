/*
 * Builds date pickers on given days and captures the component each one displays. The day buttons
 * and the selected date are then checked after the month changes, either through the month combo
 * box or through setDate.
 */
package org.alrania.ui.util.time;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JComboBox;
import javax.swing.JToggleButton;

import org.alrania.ui.UiCanvas;
import org.junit.Test;

public class DatePickerTest {

    /**
     * Set by the canvas passed to decorate, to the component shown there.
     */
    private Container displayer;

    private DatePicker pickerOn(int year, int month, int day) {
        DatePicker picker = new DatePicker(new GregorianCalendar(year, month, day).getTime());
        picker.decorate(new UiCanvas() {
            @Override
            public void display(Component component) {
                displayer = (Container) component;
            }
        });
        return picker;
    }

    /**
     * Counts components of the given type under container, depth first, and stores the first one
     * found in first[0]. Every container is searched, including matching ones, so nested matches
     * count too.
     */
    private static <C> int count(Container container, Class<C> type, C[] first) {
        int count = 0;
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                if (first[0] == null) {
                    first[0] = type.cast(c);
                }
                count++;
            }
            if (c instanceof Container) {
                count += count((Container) c, type, first);
            }
        }
        return count;
    }

    /**
     * Formats the date as year-month-day with Calendar's zero-based month, so February reads as 1.
     */
    private static String dayOf(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.DATE);
    }

    @Test
    public void switchingFromThe31stToFebruaryStaysInFebruary() {
        // Starts on 31 January 2023; the first combo box found is taken to be the month selector.
        DatePicker picker = pickerOn(2023, Calendar.JANUARY, 31);
        JComboBox[] monthCombo = new JComboBox[1];
        count(displayer, JComboBox.class, monthCombo);

        // Calendar.FEBRUARY is 1, so the combo's entries are taken to follow Calendar's month
        // order.
        monthCombo[0].setSelectedIndex(Calendar.FEBRUARY);

        // 2023 is not a leap year, so February shows 28 day toggle buttons.
        assertEquals(28, count(displayer, JToggleButton.class, new JToggleButton[1]));
        // February has no 31st, so the day is expected to drop to the 28th rather than roll into
        // March.
        assertEquals("2023-1-28", dayOf(picker.getSelectedDate()));
    }

    @Test
    public void setDateSelectsTheNewDay() {
        DatePicker picker = pickerOn(2023, Calendar.JANUARY, 10);

        picker.setDate(new GregorianCalendar(2023, Calendar.MARCH, 20).getTime());

        // Month 2 is March, so the selection follows the new date.
        assertEquals("2023-2-20", dayOf(picker.getSelectedDate()));
    }
}
