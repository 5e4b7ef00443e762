/*
 * Gives the query builder's list editors one list factory and two layouts, so each list has the
 * same size and a row of buttons under it. The layouts put the list in the centre and the buttons
 * along the south edge.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.property.MoveListPropertyItemAction;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.util.ListProperty;

final class LayoutUtils {

    public static KongaListFactory newListFactory() {
        KongaListFactory factory = ComponentFactories.newKongaListFactory();
        // Three visible rows; the prototype string sets the preferred cell width instead of
        // measuring the entries.
        factory.setVisibleRowCount(3);
        factory.setPrototypeValue("XXXXXXXXXXXXXX");
        return factory;
    }

    public static UiProvider layoutListWithButtons(KongaList list, Object addButton, Object editButton, Object deleteButton) {
        // Add and edit sit together at the left, a 20-pixel gap follows, and glue pushes delete to
        // the right edge.
        BoxBuilder buttonPanel = Horizontal.box() //
        .addAllWithSpace(10, addButton, editButton) //
        .rigid(20) //
        .glue() //
        .add(deleteButton);
        return new BorderLayoutBuilder(0, 10) //
        .center(list) //
        .south(buttonPanel);
    }

    public static UiProvider layoutListWithButtons(KongaList list, ListProperty<?> listProperty, Object addButton, Object editButton, Object deleteButton) {
        // Both move actions change listProperty and follow the list's selection, so a move updates
        // the model and the binding then refreshes the list.
        MoveListPropertyItemAction moveUpAction = MoveListPropertyItemAction.up(listProperty);
        ((SelectionAction) moveUpAction).setSelectionSource(list);
        MoveListPropertyItemAction moveDownAction = MoveListPropertyItemAction.down(listProperty);
        ((SelectionAction) moveDownAction).setSelectionSource(list);
        // Add, edit and delete are on the left; glue pushes the move down and move up toolbar
        // buttons to the right.
        BoxBuilder buttonPanel = Horizontal.box() //
        .addAllWithSpace(5, addButton, editButton, deleteButton) //
        .rigid(10) //
        .glue() //
        .addAllWithSpace(5, KongaButton.forToolbar(moveDownAction), KongaButton.forToolbar(moveUpAction)); //
        return new BorderLayoutBuilder(0, 2) //
        .center(list) //
        .south(buttonPanel);
    }

    private LayoutUtils() {}
}
