package org.alrania.ui.widget.popup;

import java.awt.event.MouseEvent;

import org.apache.commons.lang.SystemUtils;

/** Helpers for popup menu stuff. */
public final class PopupMenuUtils {

  /* Static */

  /**
   * Tells whether the given event will trigger the popup menu on the
   * current platform.
   */
  public static boolean isPopupTrigger(MouseEvent event) {
    // On Windows only a release counts as a trigger; elsewhere a press or a release may, depending
    // on where isPopupTrigger reports it.
    return isPossiblePopupTriggeringEventId(event.getID()) &&
      event.isPopupTrigger();
  }


  private static boolean isPossiblePopupTriggeringEventId(int eventId) {
    return SystemUtils.IS_OS_WINDOWS
      ? eventId == MouseEvent.MOUSE_RELEASED
      : eventId == MouseEvent.MOUSE_RELEASED ||
        eventId == MouseEvent.MOUSE_PRESSED;
  }


  /* Prohibit instantiation */

  private PopupMenuUtils() {}

}
