/*
 * Shows an information alert listing the given calls between a success caption and a note on
 * transformations.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.edit.wsdl;

import java.util.List;

import org.alrania.application.ui.Alert;
import org.alrania.integration.client.ui.entity.IntegrationEntityList;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;

class SuccessMessage {
    
    private final List<WebServiceCall> wsCalls;

    public SuccessMessage(List<WebServiceCall> wsCalls) {
        this.wsCalls = wsCalls;
    }
    
    public void show() {
          Alert.message(null, createLayout(), Strings.get("EditWsdl.Success.Title"), Alert.Type.INFORMATION);
    }
    
    /**
     * The caption, the list and the note are stacked from north to south with a 5-pixel vertical
     * gap.
     */
    private UiProvider createLayout() {
        BorderLayoutBuilder layout = new BorderLayoutBuilder(0, 5);
        layout.northToSouth(Strings.get("EditWsdl.Success.Caption"), createList(), Strings.get("EditWsdl.Success.Transformations"));
        return layout;
    }

    private UiProvider createList() {
        return new IntegrationEntityList(wsCalls);
    }
}
