/*
 * Wraps a KongaList that shows a collection of integration entities through a decorated cell
 * renderer. Layout and focus requests are passed straight to that list.
 */
package org.alrania.integration.client.ui.entity;

import java.awt.Insets;
import java.util.Collection;

import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.uidelegate.entity.renderer.IntegrationEntityListDecorRenderer;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;

public class IntegrationEntityList implements UiProvider {

    private final KongaList list;

    public IntegrationEntityList(Collection<? extends IntegrationEntity> entities) {
        // Ten visible rows unless a count is given.
        this(entities, 10);
    }

    public IntegrationEntityList(Collection<? extends IntegrationEntity> entities,
                                 int rowCount) {

        list = createList(entities, rowCount);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        list.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        list.requestFocus();
    }

    private KongaList createList(Collection<? extends IntegrationEntity> entities, int rowCount) {
        KongaListFactory factory = ComponentFactories.newKongaListFactory();

        factory.setVisibleRowCount(rowCount);
        // As with a Swing prototype cell value, the preferred width follows this 32-character
        // string rather than the entities' names.
        factory.setPrototypeValue("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");

        IntegrationEntityListDecorRenderer renderer = new IntegrationEntityListDecorRenderer();
        // Two pixels of space above and below each cell, none at the sides.
        renderer.setInsets(new Insets(2, 0, 2, 0));

        factory.setCellRenderer(renderer);

        // The list is built once, in the constructor. The class offers no way to change its
        // content afterwards.
        return factory.newList(entities);
    }
}
