package org.alrania.ui.widget.selection;

import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextField;

import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.util.KeyUtils;

/**
 * Performs selection of the first item of a
 * {@linkplain SelectionWidget selection widget} and sets focus
 * to that widget.<br/><br/>
 *
 * The action can be installed in a text field with
 * {@link #installInField}, which attaches it to an
 * {@linkplain ActionKeyBinding action key binding} on the down arrow
 * key.<br/><br/>
 *
 * The action can be performed if the widget is not empty.
 */
public final class SelectFirstAction extends AbstractAction {

  /* Fields */

  private final SelectionWidget widget;


  /* Static */

  /**
   * Attaches a new {@link SelectFirstAction} with the given widget
   * to the given text field.
   *
   * @param widget selection widget
   * @param field  text field
   */
  public static final SelectFirstAction
  installInField(SelectionWidget widget, JTextField field) {
    SelectFirstAction action = new SelectFirstAction(widget);
    // Pressing the down arrow in the field moves the selection and the focus into the widget.
    ActionKeyBinding.install(action, field, KeyUtils.DOWN);
    return action;
  }


  /* Creator */

  /**
   * Creates an <code>SelectFirstAction</code> with the given widget.
   *
   * @param widget selection widget
   */
  public SelectFirstAction(SelectionWidget widget) {
    // A null widget is rejected at construction with a NullPointerException naming "widget".
    this.widget = Preconditions.checkNotNull(widget, "widget");
  }


  /* From AbstractAction */

  @Override
  public void actionPerformed(ActionEvent e) {
    // This guard meets selectFirst's precondition. On an empty widget the key does nothing and the
    // focus stays in the field.
    if(!widget.isEmpty()) {
      widget.selectFirst();
      // Focus moves only after the selection is made.
      widget.requestFocus();
    }
  }

}
