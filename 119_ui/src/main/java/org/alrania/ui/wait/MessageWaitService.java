package org.alrania.ui.wait;

/**
 * A wait service that can also show a message beside its wait indicator.
 */
public interface MessageWaitService extends WaitService
{
   /**
    * Starts a wait state and displays the wait indicator along with the
    * given message.
    *
    * @param message message to display along with wait indicator
    * @return a {@code WaitLock} that should be {@link WaitLock#release()
    *    released} in order to indicate that the application has finished its
    *    waiting.
    */
   WaitLock startWait(String message);
}
