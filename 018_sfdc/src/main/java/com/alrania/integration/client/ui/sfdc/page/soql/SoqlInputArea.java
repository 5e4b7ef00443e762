/*
 * Wraps a six-row, forty-column text area as a UI provider whose text is bound to the property
 * "soql". Names from the schema browser go in through an Inserter built with no placeholder, so
 * they always replace the selection at the caret. decorate places the area in the centre of a
 * border layout, with its label above it when the label exists and the caption is on.
 */
package com.alrania.integration.client.ui.sfdc.page.soql;

import com.alrania.integration.client.ui.sfdc.soql.AbstractSoqlInputInserter;

import java.util.List;

import org.alrania.ui.Size;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.property.TextBinding;
import org.alrania.util.DefaultProperty;
import org.alrania.util.Property;
import org.alrania.util.PropertyService;
import org.alrania.ui.widget.text.KongaTextArea;

/**
 * The text area of the SOQL editor, bound both ways to a SOQL property, into which the schema
 * browser inserts object and field names. The caption is the area's label, shown above it
 * unless switched off.
 */
public final class SoqlInputArea implements UiProvider {

    private final KongaTextArea area = new KongaTextArea(Size.rows(6), Size.columns(40));
    /**
     * Starts as the empty string and is kept in step with the area by the binding made in the
     * constructor.
     */
    private final DefaultProperty<String> soql = new PropertyService(this).newProperty("soql", "");
    private final Inserter inserter = new Inserter();
    private boolean includeCaption = true;

    public SoqlInputArea() {
        area.setTabSize(4);
        TextBinding.bind(soql, area);
    }

    public void setIncludeCaption(boolean includeCaption) {
        this.includeCaption = includeCaption;
    }

    public void setLabel(String label) {
        area.setLabel(label);
    }

    public Property<String> getSoqlProperty() {
        return soql;
    }

    /**
     * The caret goes back to 0 so the start of a long query is in view.
     */
    public void setQueryString(String queryString) {
        area.setText(queryString);
        area.setCaretPosition(0);
    }

    /**
     * Read from the area, not the property, with leading and trailing whitespace trimmed.
     */
    public String getQueryString() {
        return area.getText().trim();
    }

    public void insertObjectName(String objectName) {
        inserter.object(objectName);
    }

    public void insertFieldNames(String objectName, List<String> fieldNames) {
        inserter.fields(objectName, fieldNames);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        BorderLayoutBuilder layout = new BorderLayoutBuilder(0, 2).center(area);
        // With no label, or the caption turned off, only the area is laid out.
        if (includeCaption && area.getLabel() != null) {
            layout.north(area.getLabel());
        }
        layout.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        area.requestFocusInWindow();
    }

    /**
     * Exposes the inserter's protected insert methods to the enclosing class; the null placeholder
     * passed here means nothing is ever searched for in the text.
     */
    private final class Inserter extends AbstractSoqlInputInserter {

        Inserter() {
            super(area, null);
        }

        void object(String objectName) {
            insertObjectName(objectName);
        }

        void fields(String objectName, List<String> fieldNames) {
            insertFieldNames(objectName, fieldNames);
        }
    }
}
