package org.alrania.integration.server.implementation.webservice;

import java.text.MessageFormat;

import org.alrania.ui.MnemonicStringFactory;
import org.alrania.ui.ResourceBundleStringResources;
import org.alrania.ui.StringResources;

/**
 * Static access to this package's localized messages. It is never instantiated: the private
 * constructor throws.
 */
public final class WebServiceMessages {

  private WebServiceMessages() {
    throw new UnsupportedOperationException();
  }

  /**
   * Messages are read from the Messages bundle of this package. '&' is passed to the mnemonic
   * string factory as its marker character.
   */
  private static final StringResources strings = new ResourceBundleStringResources(
      "org.alrania.integration.server.implementation.webservice.Messages",
      MnemonicStringFactory.newCharMarkerFactory('&'));

  /**
   * Returns the message with the specified key.
   */
  public static String getMessage(String key) {
    return strings.getString(key);
  }

  /**
   * Returns the message with the specified key and with the arguments inserted in the appropriate
   * place holders according to {@link MessageFormat}.
   */
  public static String getFormattedMessage(String key, Object[] arguments) {
    // MessageFormat fills the {0}, {1} and later placeholders and treats single quotes as escapes,
    // so a literal quote in the bundle text must be doubled.
    return MessageFormat.format(getMessage(key), arguments);
  }
}
