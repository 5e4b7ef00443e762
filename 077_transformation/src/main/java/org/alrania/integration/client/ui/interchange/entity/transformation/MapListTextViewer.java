/*
 * Shows a transformation's mappings as text in a dialog. open joins the mapping list into one
 * string and uses that same string for both the text area and the copy button. It binds a find
 * action to the text area, then lays out a caption row over the text. The caption row holds the
 * transformation's rendered label, followed by the copy button and the find action.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation;

import com.google.common.base.Joiner;

import javax.swing.Action;
import javax.swing.JLabel;

import org.apache.commons.lang.SystemUtils;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.text.editor.FindTextAction;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.uidelegate.entity.renderer.RendererUtils;
import org.alrania.ui.Size;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.CaptionLayout;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.util.CopyToClipboardButton;
import org.alrania.ui.widget.text.KongaTextArea;

public final class MapListTextViewer {

  public static void open(Transformation transformation) {
    // Two line separators leave one blank line between mappings: for mappings A and B the text is
    // A, separator, separator, B. An empty list gives an empty text.
    String text = Joiner.on(SystemUtils.LINE_SEPARATOR + SystemUtils.LINE_SEPARATOR)
        .join(transformation.getMapList());
    KongaTextArea textArea = createTextArea(text);
    // The button is given the joined string rather than the text area, so it copies the full
    // mapping text.
    CopyToClipboardButton copyButton = new CopyToClipboardButton(text);

    FindTextAction findTextAction = new FindTextAction(textArea);
    findTextAction.putValue(Action.NAME, "&Find");

    UiProvider content = layoutDialog(transformation, textArea, copyButton, findTextAction);

    KongaDialog dialog = new KongaDialog(ApplicationUi.getAppWinFrame(), "Mappings", true);
    dialog.standardLayout(content, KongaDialog.CLOSE_ONLY);
    dialog.setLocationRelativeTo(null);
    dialog.setCloseButtonAsDefault();
    dialog.setVisible(true);
  }

  private static KongaTextArea createTextArea(String text) {
    KongaTextArea textArea = KongaTextArea.viewer(Size.rows(20), Size.columns(100));
    // Wrapping is turned off, so each mapping line stays on one line however long it is.
    textArea.setWrapStyleWord(false);
    textArea.setLineWrap(false);
    TextStyles.DefaultMonoSpaced.makeOver(textArea);
    textArea.setText(text);
    // setText can leave the caret at the end, so it is moved back to the start and the view opens
    // on the first mapping.
    textArea.setCaretPosition(0);
    return textArea;
  }

  private static UiProvider layoutDialog(Transformation transformation,
      KongaTextArea textArea, Object... components) {
    JLabel label = new JLabel();
    RendererUtils.decorateRenderer(label, transformation, false);
    return CaptionLayout.of(Horizontal.box().add(label).glue().addAllWithSpace(10, components),
        textArea.asUiProvider());
  }

  private MapListTextViewer() {
  }

}
