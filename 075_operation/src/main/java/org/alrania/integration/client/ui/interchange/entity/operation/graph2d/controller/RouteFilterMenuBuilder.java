/*
 * Builds the "Routes To Show" menu that filters which route types the graph layout draws. One
 * toggle action per RouteType is created up front, each selected according to the layout's current
 * set. Toggling any of them rebuilds the whole set from all toggles, writes it to the layout and
 * repaints. Show all and hide all write the full or empty set directly and then set every toggle
 * to match. The layout is read only in the constructor, so the toggles reflect its state then plus
 * changes made through these actions.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import com.google.common.collect.Maps;

import java.awt.event.ActionEvent;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.OperationGraph2D;
import org.alrania.integration.data.entity.operation.flow.RouteType;
import org.alrania.ui.action.ToggleAction;
import org.alrania.ui.widget.menu.KongaMenu;

final class RouteFilterMenuBuilder {

    private final OperationGraph2D graph;

    private final Action hideAll;
    private final Action showAll;
    /**
     * Holds exactly one toggle per RouteType constant, iterated in declaration order.
     */
    private final EnumMap<RouteType, ToggleAction> individualActions;

    public RouteFilterMenuBuilder( OperationGraph2D graph ) {

        this.graph = graph;

        hideAll = new HideAllAction();
        showAll = new ShowAllAction();

        individualActions = Maps.newEnumMap( RouteType.class );

        // Snapshot of the layout's visible types; constants missing from it start unselected.
        EnumSet<RouteType> routeTypes = graph.getLayout().getRouteTypesToShow();
        for ( RouteType type : RouteType.values() ) {
            individualActions.put( type, new IndividualSettingAction( type, routeTypes.contains( type ) ) );
        }
    }

    public KongaMenu buildMenu() {

        KongaMenu menu = new KongaMenu( "Routes To Show" );

        for ( RouteType type : RouteType.values() ) {
            // The cast is needed because the map's value type is ToggleAction; every value is an
            // IndividualSettingAction, which is also an Action.
            menu.add( (Action)individualActions.get( type ) );
        }

        menu.addActions( null, showAll, hideAll );

        return menu;
    }

    /**
     * Derives the visible set from every toggle's current state rather than flipping one type. For
     * example, with SUCCESS and FAILURE selected and SIBLING not, the layout receives {SUCCESS,
     * FAILURE}.
     */
    private void updateIndividualSettings() {
        EnumSet<RouteType> selectedTypes = EnumSet.noneOf( RouteType.class );
        for ( Map.Entry<RouteType,ToggleAction> entry : individualActions.entrySet() ) {
            if ( entry.getValue().isSelected() ) selectedTypes.add( entry.getKey() );
        }
        setSelectedTypes( selectedTypes );
    }

    /**
     * Every visibility change passes through here, so a layout update is always followed by a
     * repaint.
     */
    private void setSelectedTypes( EnumSet<RouteType> selectedTypes ) {
        graph.getLayout().setRouteTypesToShow( selectedTypes );
        graph.repaint();
    }

    private class HideAllAction extends AbstractAction {
        public HideAllAction() {
            super( Strings.get( "RouteFilterMenu.HideAll" ) );
        }

        public void actionPerformed( ActionEvent e ) {
            // The layout is set first and the toggles are then updated with putValue, which does
            // not call actionPerformed, so updateIndividualSettings does not run once per toggle.
            setSelectedTypes( EnumSet.noneOf( RouteType.class ) );
            for ( ToggleAction action : individualActions.values() ) {
                action.setSelected( false );
            }
        }
    }

    private class ShowAllAction extends AbstractAction {
        public ShowAllAction() {
            super( Strings.get( "RouteFilterMenu.ShowAll" ) );
        }

        public void actionPerformed( ActionEvent e ) {
            // Same order as hide all, with the full set of constants.
            setSelectedTypes( EnumSet.allOf( RouteType.class ) );
            for ( ToggleAction action : individualActions.values() ) {
                action.setSelected( true );
            }
        }
    }

    private class IndividualSettingAction extends AbstractAction implements ToggleAction {

        public IndividualSettingAction( RouteType type, boolean selected ) {
            // The label key comes from the constant name; for example, RouteType.SUCCESS reads
            // "RouteFilterMenu.SUCCESS".
            super( Strings.get( "RouteFilterMenu." + type.name() ) );
            setSelected( selected );
        }

        public void actionPerformed( ActionEvent e ) {
            updateIndividualSettings();
        }

        public boolean isSelected() {
            // SELECTED_KEY may be unset or hold a non-Boolean value; both count as unselected.
            Object value = getValue( SELECTED_KEY );
            return value instanceof Boolean ? (Boolean)value : false;
        }

        public void setSelected( boolean selected ) {
            putValue( SELECTED_KEY, selected );
        }
    }

}
