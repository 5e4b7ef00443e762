/*
 * Creates KongaListBase lists that are empty or built from a model, an array or a collection. Each
 * passes through customizeList, which sets insert-style dropping and then hands the list to a
 * WidgetFactoryHelper built around the given customizer.
 */
package org.alrania.ui.widget.list;

import java.util.Collection;

import javax.swing.DropMode;
import javax.swing.ListModel;

import org.alrania.ui.widget.ComponentCustomizer;
import org.alrania.ui.widget.WidgetFactoryHelper;

public class StandardListFactory implements ListFactory {

    private final WidgetFactoryHelper< KongaListBase > helper;


    public StandardListFactory( final ComponentCustomizer< KongaListBase > customizer ) {
    	helper = new WidgetFactoryHelper<KongaListBase>( null, customizer );
    }

    @Override
    public KongaListBase newList() {
        return customizeList( new KongaListBase() );
    }

    @Override
    public KongaListBase newList( final ListModel model ) {
        return customizeList( new KongaListBase( model ) );
    }

    @Override
    public KongaListBase newList( final Object [] objects ) {
        return customizeList( new KongaListBase( objects ) );
    }

    @Override
    public KongaListBase newList( final Collection< ? > objects ) {
        // The collection is copied to an array, so later changes to it do not reach the list.
        return customizeList( new KongaListBase( objects.toArray() ) );
    }

    private KongaListBase customizeList( final KongaListBase list ) {
        // DropMode.INSERT makes drops land between items rather than on them, which positional
        // reordering relies on.
        list.setDropMode( DropMode.INSERT );
        return helper.customize( list );
    }

}
