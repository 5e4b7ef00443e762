/*
 * A Swing action that saves a connector call page and then runs a refresh job on the page's
 * object. actionPerformed queues the work on the event queue. saveAndRefresh saves first and
 * refreshes only if the save succeeds; otherwise it shows an error alert with the save message.
 * The job comes from the supplied job factory and runs directly on the thread that calls refresh.
 */
package org.alrania.integration.client.ui.connector.action;

import com.google.common.base.Preconditions;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.application.ui.window.editor.SaveEditorException;
import org.alrania.integration.client.ui.connector.RefreshFunctionJobFactory;
import org.alrania.integration.client.ui.connector.function.ConnectorCallPage;
import org.alrania.integration.data.connector.AbstractConnectorCall;
import org.alrania.integration.data.connector.ConnectorEndpoint;
import org.alrania.ui.action.Action2;
import org.alrania.ui.util.KeyUtils;

public final class RefreshFunctionAction<F extends AbstractConnectorCall<E, ?>,
    E extends ConnectorEndpoint>
    extends AbstractAction
    implements Action2 {

  private final ConnectorCallPage<F, E>  page;
  private final RefreshFunctionJobFactory jobFactory;

  public RefreshFunctionAction(ConnectorCallPage<F, E> page,
      RefreshFunctionJobFactory jobFactory) {

    super("Refresh", CommonIcons.REFRESH_16);
    this.page = Preconditions.checkNotNull(page, "page");
    this.jobFactory = Preconditions.checkNotNull(jobFactory, "jobFactory");

    putValue(AbstractAction.ACCELERATOR_KEY, KeyUtils.REFRESH);
    // Registers a 24-pixel refresh icon under a custom key, alongside the 16-pixel icon passed to
    // the superclass.
    putValue("KongaMediumIconKey", CommonIcons.REFRESH_24);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    final Runnable runnable = new Runnable() {
      @Override
      public void run() {
        saveAndRefresh();
      }
    };

    EventQueue.invokeLater(runnable);
  }

  private void saveAndRefresh() {
    try {
      // Saving first means the refresh job receives the object with any pending edits; a failed
      // save skips the refresh.
      page.save();
      refresh();
    } catch (SaveEditorException e) {
      Alert.error(e.getMessage(), "Cannot Save");
    }
  }

  private void refresh() {
    final F object = page.getObject();
    jobFactory.createRefreshJob(object).run();
  }
}
