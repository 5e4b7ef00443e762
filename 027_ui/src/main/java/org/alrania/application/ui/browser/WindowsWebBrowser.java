/*
 * Starts the URL through rundll32 and url.dll's FileProtocolHandler, with the URL passed as its
 * own argument.
 */
package org.alrania.application.ui.browser;

class WindowsWebBrowser extends AbstractWebBrowser {

  @Override
  protected String[] getExecArguments(final String url)
  {
    final String[] execArgs = { "rundll32", "url.dll", "FileProtocolHandler", url };
    return execArgs;
  }
}
