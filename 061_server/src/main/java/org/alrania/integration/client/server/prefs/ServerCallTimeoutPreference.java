/*
 * Holds the shared integer preference for the server call timeout in minutes, in the "Server"
 * group, created with 1, a computed maximum and 20. WebServiceConfiguration.setTimeOut reads it
 * through inMinutes and converts it to milliseconds for each stub.
 */
package org.alrania.integration.client.server.prefs;

import java.util.concurrent.TimeUnit;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.IntPreference;

public final class ServerCallTimeoutPreference {

  public static final IntPreference INSTANCE = create();

  public static int inMinutes() {
    return INSTANCE.get();
  }

  private static IntPreference create() {
    String[] group = { "Server" };

    String title = "Timeout";

    IntPreference IntPref = ApplicationConfiguration
        .getPreferenceFactory()
        .newIntPreference(group, title, 1, getMaxValue(), 20);

    return IntPref;
  }
 
  private static int getMaxValue() {
    // Caps the minutes so that minutes times 60000 still fits in an int millisecond timeout:
    // Integer.MAX_VALUE / 60000 = 35791.
    long maxMinutes = Integer.MAX_VALUE / TimeUnit.MINUTES.toMillis(1);
    return (int) maxMinutes;
  }

  private ServerCallTimeoutPreference() {
    // do nothing
  }

}
