/*
 * Supplies shared list, table and split-pane factories created once when the class loads, plus a
 * new KongaListFactory on every call. Standard lists get the look-and-feel makeover and monospaced
 * lists the default monospaced text style. Konga lists are built from the standard list factory,
 * so they receive the same makeover.
 */
package org.alrania.application.ui.widget;

import javax.swing.JList;

import org.alrania.application.ui.look.LookAndFeelCustomizer;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.ui.util.decorator.DefaultListDecorRenderer;
import org.alrania.ui.widget.list.DefaultKongaListFactory;
import org.alrania.ui.widget.list.KongaListBase;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.ui.widget.list.ListFactory;
import org.alrania.ui.widget.list.StandardListFactory;
import org.alrania.ui.widget.split.SplitPaneFactory;

/**
 * Factories for creating widgets.
 */
public final class ComponentFactories
{
    /**
     * Shared by every caller, including AutoCompleterFactory and each Konga list factory, so any
     * change here affects all their lists.
     */
    private static final ListFactory LIST_FACTORY = new StandardListFactory(getListCustomizer());
    private static final ListFactory MONO_SPACED_LIST_FACTORY = new StandardListFactory(getMonoSpacedListCustomizer());
    private static final TableFactory TABLE_FACTORY = new TableFactoryImpl();
    private static final SplitPaneFactory SPLITPANE_FACTORY = new SplitPaneFactoryImpl();

    private ComponentFactories()
    {
    }

    public static ListFactory listFactory()
    {
        return LIST_FACTORY;
    }

    public static ListFactory monoSpacedListFactory()
    {
        return MONO_SPACED_LIST_FACTORY;
    }

    public static TableFactory tableFactory()
    {
        return TABLE_FACTORY;
    }

    /**
     * A new instance each call, so settings applied to one do not reach another.
     */
    public static KongaListFactory newKongaListFactory()
    {
        return new KongaListFactoryImpl();
    }

    public static SplitPaneFactory splitPaneFactory()
    {
        return SPLITPANE_FACTORY;
    }

    private static org.alrania.ui.widget.ComponentCustomizer<KongaListBase> getListCustomizer()
    {
        return new org.alrania.ui.widget.ComponentCustomizer<KongaListBase>()
        {
            @Override
            public KongaListBase customize(KongaListBase listBase)
            {
                // Restyles the list in place and returns the same object.
                LookAndFeelCustomizer.makeOver(listBase);
                return listBase;
            }
        };
    }

    private static org.alrania.ui.widget.ComponentCustomizer<KongaListBase> getMonoSpacedListCustomizer()
    {
        return new org.alrania.ui.widget.ComponentCustomizer<KongaListBase>()
        {
            @Override
            public KongaListBase customize(KongaListBase listBase)
            {
                TextStyles.DefaultMonoSpaced.makeOver(listBase);
                return listBase;
            }
        };
    }

    private static final class KongaListFactoryImpl extends DefaultKongaListFactory
    {
        public KongaListFactoryImpl()
        {
            setCellRenderer(new DefaultListDecorRenderer());
            // Defaults for every Konga list: a decorating cell renderer and ten visible rows.
            setVisibleRowCount(10);
        }

        @Override
        protected JList createEmptyList()
        {
            // Starting from the shared standard factory gives Konga lists the same look-and-feel
            // makeover as plain lists.
            return LIST_FACTORY.newList();
        }
    }
}
