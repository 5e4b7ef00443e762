/*
 * Plain text editor for the fetch XML, bound to the model's xml property so that a selected
 * query's XML appears in it. It is monospaced and unwrapped, and getFetchXml hands the page the
 * trimmed text.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.wizard;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.ui.Size;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.property.TextBinding;
import org.alrania.ui.widget.text.KongaTextArea;

public final class TextQueryEditor implements QueryEditor {

    private final KongaTextArea queryEditor;

    public TextQueryEditor(QuerySelectionModel model) {
        this.queryEditor = createEditor(model);
    }

    private KongaTextArea createEditor(QuerySelectionModel model) {
        KongaTextArea tb = new KongaTextArea(Size.rows(20), Size.columns(80));
        tb.setLabel("fetch&Xml:");
        tb.setLineWrap(false);
        TextStyles.DefaultMonoSpaced.makeOver(tb);
        TextBinding.bindAndSyncUi(model, QuerySelectionModel.XML, tb);
        return tb;
    }

    @Override
    public void decorate(UiCanvas canvas) {
        queryEditor.asUiProvider().decorate(canvas);
    }

    @Override
    public void requestFocus() {
        queryEditor.requestFocusInWindow();
    }

    @Override
    public String getFetchXml() {
        // Leading and trailing whitespace is removed, so text of only spaces becomes "" before
        // validation.
        return queryEditor.getText().trim();
    }

    @Override
    public boolean canDoForwardNavigation() {
        // Always allows forward navigation; the XML is checked afterwards by the page's call to
        // the controller.
        return true;
    }
}
