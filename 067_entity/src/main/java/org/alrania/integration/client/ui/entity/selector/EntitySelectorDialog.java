/*
 * Shows an entity selector in an OK/Cancel dialog and returns the chosen entity, or null. The
 * static selectOne methods build an instance, show it, and read the selector's single selection
 * once setVisible returns, which relies on that call blocking until the dialog closes. While open,
 * a DialogSelectionSupport watches the selector's selection source and enables the dialog only
 * when the selector reports one selected entity; it is uninstalled after the dialog closes.
 */
package org.alrania.integration.client.ui.entity.selector;

import java.awt.Window;

import javax.swing.JComponent;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.CaptionLayout;
import org.alrania.ui.selection.DialogSelectionSupport;
import org.alrania.ui.selection.Selection;
import org.alrania.ui.style.TextStyle;

public final class EntitySelectorDialog<T extends IntegrationEntity> {

  public static <E extends IntegrationEntity> E selectOne(EntitySelector<E> selector,
      Window owner, String title, String contentTip) {
    TextStyle tipStyle = TextStyles.InfoText;
    // A null tip gives no caption component.
    JComponent tip = (contentTip != null ? tipStyle.makeLabel(contentTip) : null);
    return selectOne(selector, owner, title, tip);
  }

  public static <E extends IntegrationEntity> E selectOne(EntitySelector<E> selector,
      Window owner, String title, JComponent contentedComponent) {
    return new EntitySelectorDialog<E>(owner, title, selector, contentedComponent).selectOne();
  }

  private final KongaDialog dialog;
  private final EntitySelector<T> selector;
  private final DialogSelectionSupport selectionSupport;
  
  private EntitySelectorDialog(Window owner, String title, EntitySelector<T> selector,
      JComponent contentedComponent) {
    this.selector = selector;
    UiProvider content = createContent(selector, contentedComponent);
    dialog = createDialog(owner, title, content);
    // The location is managed under this class as key, so all dialogs of this kind share it.
    dialog.manageLocation(EntitySelectorDialog.class);
    dialog.setOkButtonAsDefault();
    selectionSupport = new DialogSelectionSupport(selector.getSelectionSource(), dialog) {
      
      @Override
      protected boolean isEnabledFor(Selection selection) {
        // Ignores the passed selection and asks the selector, so a list selector enables only with
        // exactly one item selected, while a table in MULTIPLE mode enables with any non-empty
        // selection.
        return (EntitySelectorDialog.this.selector.getSelectedEntity() != null);
      }
    };
  }
  
  private T selectOne() {
    displayDialogAndRemoveListenerWhenClosed();
    // Cancel or closing the window returns null even when an entity is selected.
    return (dialog.wasOkPressed() ? selector.getSelectedEntity() : null);
  }

  private void displayDialogAndRemoveListenerWhenClosed() {
    dialog.setVisible(true);
    // Stop listening to selection changes once the dialog has been closed.
    selectionSupport.uninstall();
  }

  private UiProvider createContent(EntitySelector<T> selector, JComponent contentedComponent) {
    return CaptionLayout.of(contentedComponent, selector);
  }

  private KongaDialog createDialog(Window owner, String title, UiProvider content) {
    // Give the selector the focus once the dialog has been opened.
    KongaDialog dialog = new KongaDialog(owner, title) {
      @Override
      protected void onDialogOpened() {
        // For a list selector this also selects the first entry when nothing is selected yet.
        selector.requestFocus();
      }
    };
    dialog.standardLayout(content, KongaDialog.OK_CANCEL);
    return dialog;
  }

}
