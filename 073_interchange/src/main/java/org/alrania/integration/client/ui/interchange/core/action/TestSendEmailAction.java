/*
 * Sends a test message for the single active EmailMessage. On the event thread the email and a
 * Runnable that starts the test are handed to the save gate. The test itself runs as a
 * TestEmailUiJob submitted with the configured sender.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import java.awt.EventQueue;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.action.AbstractSingleActiveObjectAction;
import org.alrania.integration.client.ui.interchange.entity.message.TestEmailSender;
import org.alrania.integration.client.ui.interchange.entity.message.TestEmailUiJob;
import org.alrania.integration.data.entity.EmailMessage;

public final class TestSendEmailAction extends AbstractSingleActiveObjectAction<EmailMessage> {
   
   public static final String ID = "action.ic.TestEmail";

   private final TestEmailSender emailSender;
   private final EntityPageSaveGate saveGate;
   
   public TestSendEmailAction(
         ApplicationWindow appWin, TestEmailSender emailSender, EntityPageSaveGate saveGate) {
      
      super(appWin.getActiveObjectService(), 
            ID, InterchangeActionDictionary.DICTIONARY, EmailMessage.class);
      this.emailSender = emailSender;
      this.saveGate = saveGate;
   }

   @Override
   protected void runOnObject(final EmailMessage email) {
      EventQueue.invokeLater(new Runnable() {
         public void run() {
            saveAndStartTest(email);
         }
      });
   }
   
   private void saveAndStartTest(final EmailMessage email) {
      // The email is saved before it is used to send a message.
      
      saveGate.runInCallingThread(email,
            new Runnable() {
               public void run() {
                  startTest(email);
               }
            });
   }
   
   private void startTest(EmailMessage message) {
      // A new job is built and submitted on each request, so repeated triggers each send their own
      // test.
      new TestEmailUiJob(message, emailSender).submit();
   }
}
