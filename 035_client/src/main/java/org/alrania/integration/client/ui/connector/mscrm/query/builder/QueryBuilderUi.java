/*
 * Assembles the query builder screen from the model's sub-models: an attribute selector, an order
 * list, a filter, a link-entities list, and a read-only area showing the FetchXML the model
 * builds. The constructor listens to all model changes, so each change rebuilds the XML and puts
 * it into the text area on the event queue. Extra titled boxes from addBox are placed before the
 * filter, order and link-entity panels. The layout is built inside decorate, so only boxes added
 * before that call appear.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import static com.google.common.base.Preconditions.checkNotNull;
import static org.alrania.ui.Size.columns;
import static org.alrania.ui.Size.rows;

import com.google.common.collect.Lists;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JComponent;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.widget.split.KongaSplitPane;
import org.alrania.ui.widget.text.KongaTextArea;

public final class QueryBuilderUi implements UiProvider {
    private final QueryBuilderModel model;
    
    private final AttributeSelector attributeSelector;
    private final OrderListUi orderListUi;
    private final FilterUi filterUi;
    private final LinkEntitiesListUi linkEntitiesUi;
    private final KongaTextArea xmlArea = new KongaTextArea(rows(6), columns(30));
    /**
     * Read only when a Layout is built, so boxes added after decorate are not shown in that
     * layout.
     */
    private final List<Box> additionalBoxes = Lists.newArrayList();

    public QueryBuilderUi(QueryBuilderModel model, QueryBuilderController controller) {
        this.model = checkNotNull(model, "model");
        // The controller is checked here but used only by the link-entities list.
        checkNotNull(controller, "controller");
        attributeSelector = new AttributeSelector(model.getAttributeSelectionModel());
        orderListUi = new OrderListUi(model.getAttributeOrderModel());
        filterUi = new FilterUi(model.getFilterDefinitionModel());
        linkEntitiesUi = new LinkEntitiesListUi(model.getLinkEntitiesModel(), controller);
        
        xmlArea.setEditable(false);
        // The XML is shown once before listening starts, so the area is filled even before the
        // first change.
        showResultingXml();
        model.listenToAllChanges(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent ev) {
                showResultingXml();
            }
        });
    }

    private void showResultingXml() {
        // The XML is built on the thread that reported the change, at the time of the change; only
        // the text update is moved to the event queue.
        final String resultingXml = model.buildXml();
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                xmlArea.setText(resultingXml);
                // Without resetting the caret, setText could leave the view scrolled away from the
                // start.
                xmlArea.setCaretPosition(0); // show the start of the text
            }
        });
    }
    
    public QueryBuilderModel getModel() {
        return model;
    }

    @Override
    public void decorate(UiCanvas canvas) {
        // Each call builds a fresh Layout, which reads the boxes added so far.
        new Layout().decorate(canvas);
    }

    @Override
    public void requestFocus() {
        attributeSelector.requestFocus();
    }

    public void addBox(Box box) {
        additionalBoxes.add(checkNotNull(box, "box"));
    }
    
    private class Layout {
        private final KongaSplitPane topLevelSplit;

        public Layout() {
            KongaSplitPane topSplit = layoutAttributeSelectorAndXmlAreaSplit();
            JComponent filterOrderAndLinkEntitiesPanel = layoutFilterOrderAndLinkEntityLists();
            // Both halves get a minimum size of 100 by 100.
            setMinSizes(topSplit, filterOrderAndLinkEntitiesPanel);
            topLevelSplit = KongaSplitPane.verticalSplit(topSplit, filterOrderAndLinkEntitiesPanel);
            // 0.7 is used both for where the divider starts and for the resize weight, so the
            // upper split stays the larger share.
            topLevelSplit.setProportionalDividerLocation(0.7);
            topLevelSplit.setResizeWeight(0.7);
        }

        private KongaSplitPane layoutAttributeSelectorAndXmlAreaSplit() {
            JComponent selectAttributesComponent = new BorderLayoutBuilder()
            .withBorder(StyleSheet.getDefaultTitleBorder("Select Attributes"))
            .center(attributeSelector).nonOpaque().container();
            
            JComponent resultingXmlComponent = withTitleBorder(xmlArea.asUiProvider(), "Resulting Fetch XML");
            
            setMinSizes(selectAttributesComponent, resultingXmlComponent);
            
            KongaSplitPane pane = KongaSplitPane.horizontalSplit(selectAttributesComponent, resultingXmlComponent);
            // With 0.3 the attribute selector gets the smaller share and the XML area the larger
            // one.
            pane.setProportionalDividerLocation(0.3);
            pane.setResizeWeight(0.3);
            return pane;
        }

        /**
         * Despite the parameter names, this sets the same 100 by 100 minimum on any two
         * components.
         */
        private void setMinSizes(JComponent selectAttributesComponent, JComponent resultingXmlComponent) {
            Dimension min = new Dimension(100, 100);
            selectAttributesComponent.setMinimumSize(min);
            resultingXmlComponent.setMinimumSize(min);
        }

        private JComponent layoutFilterOrderAndLinkEntityLists() {
            List<Component> all = Lists.newArrayList();
            // Additional boxes come first, in the order they were added.
            for(Box box : additionalBoxes)
                all.add(withTitleBorder(box.ui, box.title));
            all.add(withTitleBorder(filterUi, "Filter"));
            all.add(withTitleBorder(orderListUi, "Order"));
            all.add(withTitleBorder(linkEntitiesUi, "Link Entities"));
            return Horizontal.grid(12).of(all).nonOpaque().container();
        }
        
        private JComponent withTitleBorder(UiProvider ui, String title) {
            return new BorderLayoutBuilder()
            .withBorder(StyleSheet.getDefaultTitleBorder(title))
            .center(ui).nonOpaque().container();
        }
        
        public void decorate(UiCanvas canvas) {
            canvas.display(topLevelSplit);
        }
    }
    
    /**
     * Pairs a UI with the title of the border drawn around it; both must be non-null.
     */
    public static final class Box {
        private final UiProvider ui;
        private final String title;

        public Box(UiProvider ui, String title) {
            this.ui = checkNotNull(ui, "ui");
            this.title = checkNotNull(title, "title");
        }
    }
}
