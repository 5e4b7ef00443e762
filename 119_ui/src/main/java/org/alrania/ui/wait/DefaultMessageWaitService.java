package org.alrania.ui.wait;

import com.google.common.base.Supplier;

import javax.swing.JComponent;

import org.alrania.ui.Empty;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.widget.CircleProgressBarWithMessage;
import org.alrania.ui.widget.overlay.DefaultWaitIndicatorFactory;
import org.alrania.ui.widget.overlay.KongaLayeredPane;

/**
 * Forwards plain waits to the layered pane and adds a wait that shows a message.
 * startWait(message) swaps the pane's indicator factory, on the UI thread, for one that wraps the
 * default indicator in a circle progress bar carrying the message. Stopping that indicator puts
 * the default factory back, so later plain waits show no message.
 */
public final class DefaultMessageWaitService implements MessageWaitService
{
   private final KongaLayeredPane layeredPane;
   private final TextStyle messageStyle;
   private final DefaultWaitIndicatorFactory defaultFactory =
            new DefaultWaitIndicatorFactory();


   public DefaultMessageWaitService(KongaLayeredPane layeredPane,
         TextStyle messageStyle)
   {
      this.layeredPane = layeredPane;
      this.messageStyle = messageStyle;
   }


   @Override
   public WaitLock startWait()
   {
      return layeredPane.startWait();
   }


   @Override
   public WaitLock startWait(int delay)
   {
      return layeredPane.startWait(delay);
   }


   @Override
   public WaitLock startWait(final String message)
   {
      return UiThreadSupplier.call(new Supplier<WaitLock>()
      {
         @Override
         public WaitLock get()
         {
            // When the pane is already waiting, its indicator is left alone; the message is then
            // not shown, and the call only adds another lock.
            if (!layeredPane.isInWaitState())
            {
               layeredPane.setWaitIndicatorFactory(
                     new MessageWaitIndicatorFactory(message));
            }

            return startWait();
         }
      });
   }


   /**
    * Builds a fresh indicator on each get, using the default factory's indicator as the progress
    * part and applying messageStyle to the text.
    */
   private class MessageWaitIndicatorFactory
         implements Supplier<WaitIndicator>
   {
      private final String message;


      public MessageWaitIndicatorFactory(String message)
      {
         this.message = message;
      }


      @Override
      public WaitIndicator get()
      {
         final CircleProgressBarWithMessage progressBar =
               new CircleProgressBarWithMessage(defaultFactory.get(), message);
         progressBar.setMessageStyle(messageStyle);
         progressBar.setOpaque(false);
         progressBar.setBorder(Empty.border());

         return new WaitIndicatorImpl(progressBar);
      }
   }


   /**
    * Delegates to the message indicator and adds one step: restoring the default factory after
    * stop.
    */
   private class WaitIndicatorImpl implements WaitIndicator
   {
      private final WaitIndicator impl;


      public WaitIndicatorImpl(WaitIndicator impl)
      {
         this.impl = impl;
      }


      @Override
      public void start()
      {
         impl.start();
      }


      @Override
      public void stop()
      {
         impl.stop();
         restoreDefaultWaitIndicatorFactory();
      }


      private void restoreDefaultWaitIndicatorFactory()
      {
         layeredPane.setWaitIndicatorFactory(defaultFactory);
      }


      @Override
      public JComponent getUi()
      {
         return impl.getUi();
      }
   }
}
