/*
 * Fills a canvas with a two-column form of diagnostics: the startup time and application directory
 * in read-only white fields, then scrollable read-only areas with the OS name and Java version and
 * with the system properties. decorate sets the panel options and adds the rows in a fixed order,
 * so each setting applies only to the rows added after it.
 */
package org.alrania.integration.client.ui.core.main;

import java.awt.Color;
import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import org.apache.commons.lang.SystemUtils;
import org.alrania.application.Application;
import org.alrania.ui.Size;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.widget.text.KongaTextArea;
import org.alrania.ui.widget.text.KongaTextField;

/*
 * Simple UI exposing some diagnostic information about the client and the host
 * environment it's running on.
 */
class SessionDetailsUi implements UiProvider {

  @Override
  public void decorate(UiCanvas target) {
    TwoColumnPanel twocol = new TwoColumnPanel();
    // Every row gets 10 px below and 5 px to the right, and the value column fills both ways.
    // Weights (1, 0) apply to the first three rows.
    twocol.withInsets(0, 0, 10, 5).withRightFill(TwoColumnPanel.BOTH).withRightWeights(1, 0);
    addStartupTime(twocol);
    addApplicationDirectory(twocol);
    // The north-west anchor is set after the two field rows, so only the two text-area rows use
    // it.
    twocol.withAnchor(TwoColumnPanel.NORTHWEST);
    addJavaPlatform(twocol);
    addSystemVariables(twocol);
    twocol.decorate(target);
  }
  
  
  @Override
  public void requestFocus() {
  }
  
  
  private void addStartupTime(TwoColumnPanel twocol) {
    JLabel label = new JLabel(PackageResources.SessionDetails.STARTUP);
    Date startup = Application.getStartupTime();
    // The date is formatted with the default locale's date-time format.
    twocol.addRow(label, createValueField(DateFormat.getDateTimeInstance().format(startup)));
  }
  
  
  private void addApplicationDirectory(TwoColumnPanel twocol) {
    JLabel label = new JLabel(PackageResources.SessionDetails.APPDIR);
    File appdir = Application.getApplicationDirectory().getLocation();
    KongaTextField dircomp = createValueField(appdir.getAbsolutePath());
    twocol.addRow(label, dircomp);
  }
  
  
  private static KongaTextField createValueField(String value) {
    KongaTextField field = new KongaTextField(value);
    field.setEditable(false);
    field.setBackground(Color.WHITE);
    return field;
  }


  private void addJavaPlatform(TwoColumnPanel twocol) {
    JLabel label = new JLabel(PackageResources.SessionDetails.PLATFORM);
    String text = 
        SystemUtils.OS_NAME + '\n' +
        "Java " + SystemUtils.JAVA_VERSION;
    JComponent comp = createTextArea(text, Size.rows(3));
    twocol.addRow(label, comp);
  }
  
  
  private void addSystemVariables(TwoColumnPanel twocol) {
    JLabel label = new JLabel(PackageResources.SessionDetails.SYSTEM);
    // This call uses the fully qualified org.alrania.system.SystemUtils, because the imported
    // SystemUtils name already refers to the Apache commons class. The properties are joined with
    // newlines.
    JComponent comp = createTextArea(org.alrania.system.SystemUtils.getSystemProperties("\n"), Size.rows(10));
    // The second weight becomes 1 only for this last row, so the system-properties row alone gets
    // non-zero weight there.
    twocol.withRightWeights(1, 1).addRow(label, comp);
  }


  private static JComponent createTextArea(String text, Size.Rows rows) {
    KongaTextArea textArea = KongaTextArea.viewer(text, rows, Size.columns(60));
    // Wrapping the 60-column text area in a scroll pane lets long content scroll instead of
    // growing the form.
    return new JScrollPane(textArea);
  }
  
}
