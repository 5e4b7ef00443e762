/*
 * Shows an error dialog when a test stops at a breakpoint but the server did not send the
 * breakpoint's location. The dialog offers resume, stop and close buttons. The resume and stop
 * actions are built on the DebugService in the constructor. open builds the dialog and shows it,
 * then disposes both actions once setVisible returns. Besides running its own action, the resume
 * or stop button also hides the dialog through an added listener.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JButton;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.integration.client.ui.debug.action.ResumeDebuggingAction;
import org.alrania.integration.client.ui.debug.action.StopDebuggingAction;
import org.alrania.integration.debug.client.DebugService;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaButton;

final class MissingTargetNodePathMessage {

  private final ResumeDebuggingAction resumeAction;
  private final StopDebuggingAction stopAction;

  public MissingTargetNodePathMessage(DebugService debugService) {
    resumeAction = new ResumeDebuggingAction(debugService);
    stopAction = new StopDebuggingAction(debugService);
  }

  public void open() {
    createDialog().setVisible(true);
    // This runs after setVisible returns. Because the dialog was created with the modal flag set,
    // that happens once a button or the close control has hidden it.
    dispose();
  }

  private KongaDialog createDialog() {
    JButton resumeButton = createButton(resumeAction);
    JButton stopButton = createButton(stopAction);

    KongaDialog dialog = new KongaDialog(ApplicationUi.getAppWinFrame(),
        "Missing Break-Location Path", true);
    layoutDialog(dialog, resumeButton, stopButton);
    configureDebugActions(dialog, resumeButton, stopButton);

    dialog.setLocationRelativeTo(null);
    // Pressing Enter triggers resume.
    dialog.getRootPane().setDefaultButton(resumeButton);

    return dialog;
  }

  private static JButton createButton(Action action) {
    return new KongaButton(action).withSmallActionIcon();
  }

  private static void layoutDialog(KongaDialog dialog, JButton resumeButton, JButton stopButton) {
    BorderLayoutBuilder contentPane = new BorderLayoutBuilder(10, 10);
    contentPane.center("The test stopped at a breakpoint, but the server did not provide the location of the breakpoint. This is a bug.");
    contentPane.west(CommonIcons.ERROR_24);
    // In the button row, resume and stop sit on the left with a spacing of 10 between them, and
    // glue pushes the close button to the right.
    contentPane.south(layoutButtons(resumeButton, stopButton, dialog.createCloseButton()));
    contentPane.withEmptyBorder(10).asContentPaneFor(dialog);

    // pack sizes the dialog to fit the message, the icon and the buttons, and setResizable(false)
    // then fixes that size.
    dialog.pack();
    dialog.setResizable(false);
  }

  private static UiProvider layoutButtons(JButton resume, JButton stop, JButton close) {
    BoxBuilder buttons = BoxBuilder.horizontal();
    buttons
        .addAllWithSpace(10, resume, stop)
        .glue()
        .add(close);
    return buttons;
  }

  /**
   * Only the resume and stop buttons get this listener. It hides the dialog, which lets open go on
   * to dispose the actions.
   */
  private static void configureDebugActions(final KongaDialog dialog, JButton... buttons) {
    ButtonUtils.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        dialog.setVisible(false);
      }
    }, buttons);
  }

  private void dispose() {
    resumeAction.dispose();
    stopAction.dispose();
  }

}
