package org.alrania.ui.util.decorator;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;

import javax.swing.Icon;

import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.widget.text.TextDecorator;
import org.alrania.util.text.ThreadSafeDateFormat;
import org.alrania.util.time.DateUtils;

/**
 * <code>DateCell</code> represents a date in a table and/or list.
 */
public final class DateCell implements Comparable<DateCell>, ListDecorator
{
//-----------------------------------------------------------------------------
// Enums
//-----------------------------------------------------------------------------

   /**
    * Display mode.
    */
   public static enum Mode
   {
      /**
       * DETAILED text is formatted once in the constructor; the other modes format on every call,
       * so relative labels such as "Today" follow the clock.
       */
      NORMAL, TIME_ONLY, DATE_ONLY, DETAILED;
   }

//-----------------------------------------------------------------------------
// Constants
//-----------------------------------------------------------------------------

   /**
    * Detailed date and time.
    */
   private static final ThreadSafeDateFormat DETAILED_FMT =
      new ThreadSafeDateFormat(DateFormat.getDateTimeInstance(
         DateFormat.MEDIUM, DateFormat.MEDIUM));

   /**
    * Date and time.
    */
   private static final ThreadSafeDateFormat DEFAULT_FMT =
      new ThreadSafeDateFormat(DateFormat.getDateTimeInstance(
         DateFormat.MEDIUM, DateFormat.SHORT));

   /**
    * Date.
    */
   private static final ThreadSafeDateFormat DATE_FMT =
      new ThreadSafeDateFormat(DateFormat.getDateInstance(
         DateFormat.MEDIUM));

   /**
    * Time.
    */
   private static final ThreadSafeDateFormat TIME_FMT =
      new ThreadSafeDateFormat(DateFormat.getTimeInstance(
         DateFormat.SHORT));

//-----------------------------------------------------------------------------
// Fields
//-----------------------------------------------------------------------------

   private final Date date;

   private final Mode mode;
   /**
    * Set only in DETAILED mode, or to "" when the date is null; otherwise it is null and never
    * read, because getDisplayString checks the mode first.
    */
   private final String detailedDisplay;

   /**
    * Optional node icon.
    */
   private Icon icon;

   /**
    * Optional text style.
    */
   private TextDecorator format;

//-----------------------------------------------------------------------------
// Constructor
//-----------------------------------------------------------------------------

   /**
    * Creates a <code>DateCell</code> for the given date.
    *
    * @param date  Date
    */
   public DateCell(Date date)
   {
      this(date, Mode.NORMAL);
   }

   /**
    * Creates a <code>DateCell</code> for the given date.
    *
    * @param date  Date
    * @param mode  Display mode
    */
   public DateCell(Date date, Mode mode)
   {
      // A null mode is accepted and behaves like NORMAL in getDisplayString, since none of the
      // mode checks there match it.
      this.mode = mode;
      if(date != null)
      {
         detailedDisplay = (mode == Mode.DETAILED) ?
            DETAILED_FMT.format(date) : null;
         // Copied so later changes to the caller's Date do not alter this cell; getDate copies
         // again on the way out.
         this.date = new Date(date.getTime());
      }
      else
      {
         // Empty rather than null so DETAILED mode still shows blank text, because it returns this
         // value before the null check in getDisplayString.
         detailedDisplay = "";
         this.date = null;
      }
   }

//-----------------------------------------------------------------------------
// Public Instance Methods
//-----------------------------------------------------------------------------

   /**
    * Gets the date, a deep copy.
    *
    * @return
    *    Date, or <code>null</code> if none
    */
   public final Date getDate()
   {
      return (date == null) ? null : new Date(date.getTime());
   }

   /**
    * {@inheritDoc}
    */
   public final int compareTo(DateCell other)
   {
      // A null date on either side gives 0, so cells without a date are not ordered before or
      // after dated ones.
      return (date != null && other.date != null) ?
         date.compareTo(other.date) : 0;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean equals(Object obj)
   {
      if(obj == this)
         return true;

      // Equality and hashCode look only at the date; mode, icon and text style are ignored, so
      // cells showing the same instant in different modes are equal.
      return (obj instanceof DateCell) ?
         equals(date, ((DateCell)obj).date) : false;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public int hashCode()
   {
      return (date == null) ? 0 : date.hashCode();
   }

   /**
    * {@inheritDoc}
    */
   public void decorate(ListDecor decor, boolean isSelected)
   {
      String s = getDisplayString();
      decor.setText(s);
      decor.setToolTip(getToolTip(s));
      decor.setIcon(icon);
      // The text colour is left alone for selected cells so the renderer's selection colour stays
      // in effect.
      if(format != null)
      {
         decor.setFont(format.getFont());
         if(!isSelected)
            decor.setTextColor(format.getTextColor());
      }
      else
      {
         // With no style, font and colour fall back to the list's own, so a style applied for an
         // earlier cell is not kept.
         decor.setFont(decor.getListFont());
         if(!isSelected)
            decor.setTextColor(decor.getTextColor());
      }
   }

   /**
    * Sets this cell's icon.
    *
    * @param icon  Icon, or <code>null</code> for none
    */
   public void setIcon(Icon icon)
   {
      this.icon = icon;
   }

   /**
    * Sets this cell's text style.
    *
    * @param format  Text style, or <code>null</code> for none
    */
   public void setTextStyle(TextDecorator format)
   {
      this.format = format;
   }

   /**
    * Override this method to return the tooltip for this cell.
    *
    * @param displayString
    *    Display string
    *
    * @return
    *    Tooltip, or <code>null</code> for none
    */
   protected String getToolTip(String displayString)
   {
      // Independent of mode and of displayString: the tool tip always shows date and time in the
      // default style and locale, and is null for a null date.
      return (date == null) ? null :
         DateFormat.getDateTimeInstance().format(date);
   }

   /**
    * Override this method to provide a custom display string.
    *
    * @return
    *    Display string
    */
   public String getDisplayString()
   {
      // Must stay ahead of the null check: a null date in DETAILED mode yields the "" stored by
      // the constructor.
      if(mode == Mode.DETAILED)
         return detailedDisplay;

      if(date == null)
         return "";

      if(mode == Mode.DATE_ONLY)
         return DATE_FMT.format(date);

      if(mode == Mode.TIME_ONLY)
         return TIME_FMT.format(date);

      // For dates in the past, use "Today", "Yesterday", and "N days ago":
      if(date.before(new Date()))
      {
         // s stays null for a day count with no case below, and the Today/Yesterday checks further
         // down then decide the text.
         String s = null;
         int nDays = DateUtils.getDaysAgo(date);
         switch(nDays)
         {
            case 0:
               s = UiResourceBundle.getString("Today");
               break;
            case 1:
               s = UiResourceBundle.getString("Yesterday");
               break;
            case 2:
               s = MessageFormat.format(
                     UiResourceBundle.getString("NDaysAgo"), nDays);
               break;
         }

         if(s != null)
            return s + ", " + TIME_FMT.format(date);
      }

      // Otherwise, use either "Today" or "Yesterday" if applicable:
      if(DateUtils.isToday(date))
      {
         // Reached for dates that are not in the past, and for past dates whose day count got no
         // label above.
         return MessageFormat.format(
            "{0}, {1}", UiResourceBundle.getString("Today"),
            TIME_FMT.format(date));
      }

      if(DateUtils.isYesterday(date))
      {
         return MessageFormat.format(
            "{0}, {1}", UiResourceBundle.getString("Yesterday"),
            TIME_FMT.format(date));
      }

      // Use the default format:
      return DEFAULT_FMT.format(date);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String toString()
   {
      return getDisplayString();
   }

//-----------------------------------------------------------------------------
// Private Static Methods
//-----------------------------------------------------------------------------

   /**
    * Checks if the given two dates are equal.
    *
    * @param obj1  First date, or <code>null</code> for none
    * @param obj2  Second date, or <code>null</code> for none
    *
    * @return
    *    <code>true</code> if the dates are equal (or both <code>null</code>),
    *    <code>false</code> if not
    */
   private static boolean equals(Date obj1, Date obj2)
   {
      return (obj1 == null) ? (obj2 == null) : obj1.equals(obj2);
   }
}
