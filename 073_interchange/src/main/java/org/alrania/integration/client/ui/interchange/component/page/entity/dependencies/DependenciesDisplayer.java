/*
 * Shows the entities that depend on an entity as a captioned list, which a ListBinding keeps in
 * step with the model's dependants property. Entries are sorted by type and then name, and the
 * list function puts a bold header naming the plural type before the first entity of each type.
 * The list's default action is whatever SelectionAction the owner supplies, and dispose releases
 * the binding.
 */
package org.alrania.integration.client.ui.interchange.component.page.entity.dependencies;

import java.awt.Color;
import java.awt.Font;
import java.util.Arrays;

import javax.swing.JLabel;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.EntityTypeAndNameSorter;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.uidelegate.entity.list.IntegrationEntityListDecorator;
import org.alrania.system.Disposable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.CaptionLayout;
import org.alrania.ui.property.Binding;
import org.alrania.ui.property.ListBinding;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.widget.label.HtmlLabel;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.list.BoldTextListDecorator;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.util.Property;

final class DependenciesDisplayer implements Disposable, UiProvider {

    /**
     * Field initializers run before the constructor body, so the list already exists when
     * createBinding wires it up.
     */
    private final KongaList list = createList();

    private final Binding binding;

    public DependenciesDisplayer(EntityDependenciesModel model) {

        binding = createBinding(model);
        // Pushes the current dependants into the list at once, before any property change arrives.
        binding.syncUi();
    }

    private KongaList createList() {

        KongaListFactory factory = ComponentFactories.newKongaListFactory();
        // The prototype value sets the size the list reserves for each cell; it is not added as an
        // entry.
        factory.setPrototypeValue("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
        factory.setLabel(KongaLabel.withMnemonic(Strings.get("EntityPage.Dependencies.Displayer.UsedBy")));

        return factory.newList();
    }

    private Binding createBinding(EntityDependenciesModel model) {

        Property dependants = model.getDependants();
        ListBinding binding = new ListBinding( dependants, list );

        // Sorting by type keeps the entities of each type next to each other, which the header
        // logic in EntityListFunction relies on to add one header per type.
        binding.setListOrder( new EntityTypeAndNameSorter() );
        binding.setListItemFunction( new EntityListFunction() );

        return binding;
    }

    @Override
    public void dispose() {
        binding.dispose();
    }


    public void setOpenPageAction(SelectionAction action) {
        list.setDefaultAction( action );
    }

    // ----------------------------------------------- UiProvider implementation

    @Override
    public void decorate(UiCanvas canvas) {
        // Places the caption at the top of the canvas and the list in the center.
        new BorderLayoutBuilder( 0, 10 ).north( layoutCaption() ).center(
                list ).decorate( canvas );
    }

    @Override
    public void requestFocus() {
        list.requestFocus();
    }

    private UiProvider layoutCaption() {
        JLabel label = TextStyles.InfoTextHeader.makeLabel(Strings.get("EntityPage.Dependencies.Displayer.Title"));
        label.setIcon( ClientIcons.DEPENDENT_ITEMS_16 );

        String caption = Strings.get("EntityPage.Dependencies.Displayer.Caption");

        return CaptionLayout.of( label, new HtmlLabel( caption, 300 ) )
                .withBackground( Color.WHITE ).withBorder(
                        new BorderBuilder().line().empty( 5 ) );
    }


    private static class EntityListFunction implements
            ListBinding.ListFunction<IntegrationEntity> {

        /**
         * Type of the previously mapped entity; prepare sets it back to null, so the first entity
         * mapped afterwards always gets a header.
         */
        private EntityType lastType;

        public void prepare() {
            lastType = null;
        }

        @Override
        public Object toListItem(IntegrationEntity entity) {
            Object item = new IntegrationEntityListDecorator( entity);

            EntityType type = entity.getEntityType();
            // Types are compared by identity. Example: entities e1 and e2 of type A then e3 of
            // type B map to [header A, e1], e2, [header B, e3].
            if (type != lastType) {
                lastType = type;
                item = appendHeader( item, type);
            }

            return item;
        }

        private Object appendHeader(Object item, EntityType type) {
            Object header = getHeader(type);
            // The header and the entity are returned together as a two-element list in place of
            // the single item.
            return Arrays.asList( header, item );
        }

        private Object getHeader(EntityType type) {
            Font font = TextStyles.DefaultListText.getFont();
            // Header text is the type's plural name followed by a colon, drawn bold in the default
            // list font.
            String text = type.getPlural() + ":";

            return new BoldTextListDecorator( text, font );
        }
    }
}
