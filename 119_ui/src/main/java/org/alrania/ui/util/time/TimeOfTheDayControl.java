/*
 * Combo-box panel for picking a time of day in 12- or 24-hour form, optionally with seconds. The
 * constructor fixes the mode and whether seconds show, then builds the boxes and lays them out.
 * Setters map hour, minute and second values to list indices, and getters map the indices back.
 * getDate and setDate convert between the boxes and a Calendar in a given zone, passing 12-hour
 * values through the AM/PM box. All boxes share one listener, which fires a DISPLAYED_TIME
 * property change with the old and new Date whenever the Date read from the boxes differs from the
 * last one fired.
 */
package org.alrania.ui.util.time;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.alrania.system.ArgCheck;
import org.alrania.ui.UiResources;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.util.time.AM_PM;

public final class TimeOfTheDayControl extends JPanel
{
   /**
    * Property name fired by handleChange; listeners receive the previously fired Date and the new
    * one.
    */
   public static final String DISPLAYED_TIME = "Displayed_Time";

   /**
    * Resource key looked up in createComponents; when no font is found there, the boxes keep their
    * default font.
    */
   public static final String FONT_RESOURCE_KEY =
         TimeOfTheDayControl.class.getName() + "#font";

   public static final int TWELVE_HOUR_MODE = 12;
   public static final int TWENTYFOUR_HOUR_MODE = 24;

   /**
    * Set once by the static block below from the default locale's time pattern, and used by the
    * constructors that take no mode.
    */
   private static int DEFAULT_MODE;

   /**
    * Pads values to two digits, so 5 becomes "05". It is declared before the arrays because static
    * fields initialize in textual order and createArray reads it.
    */
   private static final NumberFormat FORMAT = new DecimalFormat("00");

   /**
    * The 12-hour labels run "01" to "12", so index i means hour i + 1. The 24-hour, minute and
    * second labels start at "00", so their index equals their value.
    */
   private static final String[] HOURS_12 = createArray(12, false);
   private static final String[] HOURS_24 = createArray(24, true);
   private static final String[] MINUTES = createArray(60, true);
   private static final String[] SECONDS = createArray(60, true);

   private final int mode;
   private final boolean showSeconds;

   private JComboBox hourBox;
   private JComboBox minuteBox;
   private JComboBox secondBox;
   private AM_PM_ComboBox amPmBox;

   private Date previousDate;

   static
   {
      final String pattern =
            ((SimpleDateFormat)DateFormat.getTimeInstance()).toLocalizedPattern();

      // A pattern such as "HH:mm" picks 24-hour mode. "h:mm a" picks 12-hour, and so does "hh:mm",
      // since "hh:" also contains "h:". Any other pattern falls back to 24-hour.
      if (pattern.indexOf("HH:") >= 0)
      {
         DEFAULT_MODE = TWENTYFOUR_HOUR_MODE;
      }
      else if (pattern.indexOf("h:") >= 0)
      {
         DEFAULT_MODE = TWELVE_HOUR_MODE;
      }
      else
      {
         DEFAULT_MODE = TWENTYFOUR_HOUR_MODE;
      }
   }


   public TimeOfTheDayControl()
   {
      this(DEFAULT_MODE, false);
   }


   public TimeOfTheDayControl(int mode)
   {
      this(mode, false);
   }


   public TimeOfTheDayControl(boolean showSeconds)
   {
      this(DEFAULT_MODE, showSeconds);
   }


   /**
    * Rejects any mode other than 12 or 24 before building anything, so later switches on mode only
    * ever meet these two values.
    */
   public TimeOfTheDayControl(int mode, boolean showSeconds)
   {
      if (mode != TWELVE_HOUR_MODE && mode != TWENTYFOUR_HOUR_MODE)
      {
         throw new IllegalArgumentException(
               "mode must be one of TWELVE_HOUR_MODE or TWENTYFOUR_HOUR_MODE.");
      }

      this.mode = mode;
      this.showSeconds = showSeconds;

      createComponents();
      layoutComponents();
   }


   /**
    * Toggles only the boxes and leaves the panel's own enabled flag as it is, unlike setEnabled.
    * Boxes that do not exist in this mode are null and are skipped.
    */
   public void setEditable(boolean editable)
   {
      hourBox.setEnabled(editable);
      minuteBox.setEnabled(editable);

      if (secondBox != null)
      {
         secondBox.setEnabled(editable);
      }

      if (amPmBox != null)
      {
         amPmBox.setEnabled(editable);
      }
   }


   private void createComponents()
   {
      final ActionListener changeListener = new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            handleChange();
         }
      };

      // hourBox holds 12 or 24 items depending on mode; setToStartOfDay and setToEndOfDay tell the
      // modes apart by this item count.
      hourBox = (mode == TWELVE_HOUR_MODE
            ? new JComboBox<String>(HOURS_12) : new JComboBox<String>(HOURS_24));
      // The popup lists show 12 rows before they scroll.
      hourBox.setMaximumRowCount(12);
      hourBox.addActionListener(changeListener);

      minuteBox = new JComboBox<String>(MINUTES);
      minuteBox.setMaximumRowCount(12);
      minuteBox.addActionListener(changeListener);

      // secondBox and amPmBox exist only in their mode and stay null otherwise. Methods guard them
      // with a null test, showSeconds or mode.
      if (showSeconds)
      {
         secondBox = new JComboBox<String>(SECONDS);
         secondBox.setMaximumRowCount(12);
         secondBox.addActionListener(changeListener);
      }

      if (mode == TWELVE_HOUR_MODE)
      {
         amPmBox = new AM_PM_ComboBox();
         amPmBox.addActionListener(changeListener);
      }


      final Font font = UiResources.getDefault().getFont(FONT_RESOURCE_KEY);

      if (font != null)
      {
         hourBox.setFont(font);
         minuteBox.setFont(font);

         if (secondBox != null)
         {
            secondBox.setFont(font);
         }

         if (amPmBox != null)
         {
            amPmBox.setFont(font);
         }
      }
   }


   private void layoutComponents()
   {
      final int COLON_SIZE = 2;

      // Glue at both ends centers the boxes horizontally, and a space of COLON_SIZE separates each
      // box from its colon.
      BoxBuilder bb = BoxBuilder.horizontal(this);
      bb.glue();
      bb.addAllWithSpace(COLON_SIZE, hourBox, ":", minuteBox);

      if (showSeconds)
      {
         bb.strut(COLON_SIZE).addAllWithSpace(COLON_SIZE, ":", secondBox);
      }

      if (mode == TWELVE_HOUR_MODE)
      {
         // A wider gap of 5 sets the AM/PM box apart from the digits.
         bb.strut(5).add(amPmBox);
      }

      bb.glue();
   }


   /**
    * Returns the hour as displayed, 1 to 12 in 12-hour mode or 0 to 23 in 24-hour mode, without
    * applying AM/PM.
    */
   public int getHour()
   {
      switch (mode)
      {
         case TWELVE_HOUR_MODE:
            return hourBox.getSelectedIndex() + 1;
         case TWENTYFOUR_HOUR_MODE:
            return hourBox.getSelectedIndex();
         default:
            return -1;
      }
   }


   /**
    * Converts the 12-hour display to 0–23. 12 AM gives 0, and 3 PM (index 2, hour 3) gives 15. 12
    * PM stays 12, and the AM hours 1 to 11 are returned unchanged.
    */
   public int getHourOfTheDay()
   {
      if (mode == TWENTYFOUR_HOUR_MODE)
      {
         return hourBox.getSelectedIndex();
      }
      else
      {
         int hour = hourBox.getSelectedIndex() + 1;
         final AM_PM amPm = getAM_PM();

         if (amPm == AM_PM.AM && hour == 12)
         {
            hour = 0;
         }
         else if (amPm == AM_PM.PM && hour != 12)
         {
            hour += 12;
         }

         return hour;
      }
   }


   public int getMinute()
   {
      return minuteBox.getSelectedIndex();
   }


   /**
    * Returns 0 when seconds are hidden, so getDate then sets the second to zero.
    */
   public int getSecond()
   {
      return (secondBox != null ? secondBox.getSelectedIndex() : 0);
   }


   /**
    * Returns null in 24-hour mode, where no AM/PM box exists.
    */
   public AM_PM getAM_PM()
   {
      return (amPmBox != null ? amPmBox.getSelectedItem() : null);
   }


   public Date getDate()
   {
      return getDate(TimeZone.getDefault());
   }


   /**
    * Starts from the current instant in the zone, with null meaning the default zone, and
    * overwrites hour, minute and second. The date part is therefore today's date in that zone, and
    * fields that are not set keep their current values.
    */
   public Date getDate(final TimeZone timeZone)
   {
      final Calendar cal = Calendar.getInstance(getSafeTimeZone(timeZone));

      cal.set(Calendar.HOUR_OF_DAY, getHourOfTheDay());
      cal.set(Calendar.MINUTE, getMinute());
      cal.set(Calendar.SECOND, getSecond());

      return cal.getTime();
   }


   private static TimeZone getSafeTimeZone(final TimeZone timeZone)
   {
      return (timeZone != null ? timeZone : TimeZone.getDefault());
   }


   /**
    * For minutes the index equals the value. ArgCheck refuses values outside 0 to 59 before the
    * box changes.
    */
   public void setMinute(int minute)
   {
      ArgCheck.checkInRange(minute, 0, 59, "minute");
      minuteBox.setSelectedIndex(minute);
   }


   /**
    * Ignored when there is no seconds box, so setDate can pass any second in either case.
    */
   public void setSecond(int second)
   {
      if (showSeconds)
      {
         ArgCheck.checkInRange(second, 0, 59, "second");
         secondBox.setSelectedIndex(second);
      }
   }


   /**
    * Ignored in 24-hour mode; in 12-hour mode a null value is rejected.
    */
   public void setAM_PM(AM_PM amPm)
   {
      if (mode == TWELVE_HOUR_MODE)
      {
         Preconditions.checkNotNull(amPm);
         amPmBox.setSelectedItem(amPm);
      }
   }


   /**
    * In 12-hour mode the hour must be 1 to 12 and selects index hour - 1; otherwise 0 to 23
    * selects index hour. AM/PM is not touched here.
    */
   public void setHour(int hour)
   {
      if (mode == TWELVE_HOUR_MODE)
      {
         ArgCheck.checkInRange(hour, 1, 12, "hour");
         hourBox.setSelectedIndex(hour - 1);
      }
      else // TWENTYFOUR_HOUR_MODE
      {
         ArgCheck.checkInRange(hour, 0, 23, "hour");
         hourBox.setSelectedIndex(hour);
      }
   }


   public void setDate(Date date)
   {
      setDate(date, TimeZone.getDefault());
   }


   /**
    * Reads the 0–23 hour in the zone. In 12-hour mode it sets AM/PM before the hour: 0 becomes 12
    * AM, 11 stays 11 AM, 12 stays 12 PM and 13 becomes 1 PM. Each selection change reaches the
    * shared listener, so one call can fire several property changes.
    */
   public void setDate(Date date, TimeZone timeZone)
   {
      final Calendar cal = Calendar.getInstance(getSafeTimeZone(timeZone));
      cal.setTime(date);

      int hour = cal.get(Calendar.HOUR_OF_DAY);

      if (mode == TWELVE_HOUR_MODE)
      {
         if (hour < 12)
         {
            setAM_PM(AM_PM.AM);

            if (hour == 0)
            {
               hour = 12;
            }
         }
         else
         {
            setAM_PM(AM_PM.PM);

            if (hour != 12)
            {
               hour -= 12;
            }
         }
      }

      setHour(hour);
      setMinute(cal.get(Calendar.MINUTE));
      setSecond(cal.get(Calendar.SECOND));
   }


   /**
    * Selects 00:00, with 00 seconds when shown. In 12-hour mode that is index 11 ("12") with AM,
    * which getHourOfTheDay reads as 0.
    */
   public void setToStartOfDay()
   {
      if (hourBox.getItemCount() == 12)
      {
         hourBox.setSelectedIndex(11); // ie, "12"
      }
      else
      {
         hourBox.setSelectedIndex(0);
      }

      minuteBox.setSelectedIndex(0);

      if (showSeconds)
      {
         secondBox.setSelectedIndex(0);
      }

      if (amPmBox != null)
      {
         amPmBox.setSelectedItem(AM_PM.AM);
      }
   }


   /**
    * Selects the last minute of the day: 23:59, with 59 seconds when shown. In 12-hour mode that
    * is index 10 ("11") with PM, which getHourOfTheDay reads as 23.
    */
   public void setToEndOfDay()
   {
      if (hourBox.getItemCount() == 12)
      {
         hourBox.setSelectedIndex(hourBox.getItemCount() - 2); // eg, "11"
      }
      else
      {
         hourBox.setSelectedIndex(hourBox.getItemCount() - 1);
      }

      minuteBox.setSelectedIndex(minuteBox.getItemCount() - 1);

      if (showSeconds)
      {
         secondBox.setSelectedIndex(secondBox.getItemCount() - 1);
      }

      if (amPmBox != null)
      {
         amPmBox.setSelectedItem(AM_PM.PM);
      }
   }


   /**
    * Called by each box's listener. The first call always fires, because previousDate starts as
    * null; previousDate then records the value just sent.
    */
   private void handleChange()
   {
      final Date date = getDate();

      if (!Objects.equal(date, previousDate))
      {
         firePropertyChange(DISPLAYED_TIME, previousDate, date);
         previousDate = date;
      }
   }


   @Override
   public void setEnabled(boolean enabled)
   {
      super.setEnabled(enabled);
      UiUtils.setEnabled(enabled, hourBox, minuteBox, secondBox, amPmBox);
   }


   private static final String[] createArray(int size, boolean zeroBased)
   {
      final String[] array = new String[size];
      fill(array, zeroBased);

      return array;
   }


   /**
    * With zeroBased false, index i holds i + 1, so a 12-element array reads "01" to "12". With
    * true, index i holds i, giving "00" to "59" for 60 elements.
    */
   private static final void fill(final String[] array, final boolean zeroBased)
   {
      for (int i = 0; i < array.length; i++)
      {
         int n = (zeroBased ? i : i + 1);
         array[i] = FORMAT.format(n);
      }
   }
}
