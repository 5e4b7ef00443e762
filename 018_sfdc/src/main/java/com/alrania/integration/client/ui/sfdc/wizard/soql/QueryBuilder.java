/*
 * Assembles the query-building screen from a field selector, a condition builder, a SOQL text area
 * and a test button, all working on one model. decorate chooses the layout: if a relational
 * selector has been set, the simple and relationship selectors go into tabs in a split pane, and
 * otherwise the flat selector sits to the west of the conditions. setRelationalFieldSelector must
 * therefore be called before decorate for the tabs to appear.
 */
package com.alrania.integration.client.ui.sfdc.wizard.soql;

import com.google.common.base.Optional;
import com.alrania.integration.client.ui.sfdc.soql.TestQueryAction;
import com.alrania.integration.client.ui.sfdc.soql.test.QueryTester;
import com.alrania.integration.client.ui.sfdc.wizard.soql.relational.RelationalFieldSelector;

import javax.swing.JComponent;
import javax.swing.border.TitledBorder;

import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.widget.split.KongaSplitPane;
import org.alrania.ui.widget.tabbedpane.KongaTabbedPane;

public final class QueryBuilder implements UiProvider {
  private final FieldSelector flatFieldSelector;
  private final ConditionBuilder conditionBuilder;
  private final SoqlArea soqlArea;
  private final TestQueryAction testAction;
  private Optional<RelationalFieldSelector> relationalFieldSelector = Optional.absent();

  public QueryBuilder(final QueryBuilderModel model) {
    flatFieldSelector = new FieldSelector(model);
    conditionBuilder = new ConditionBuilder(model).withBorder(new TitledBorder("Conditions"));
    soqlArea = new SoqlArea(model);
    // The test action is tied to the model's "soql" property, and the query-all flag is read once,
    // here.
    testAction = new TestQueryAction(model.getProperty("soql"), model.isQueryAll());
  }

  public void setRelationalFieldSelector(final RelationalFieldSelector selector) {
    relationalFieldSelector = Optional.of(selector);
  }

  @Override
  public void decorate(final UiCanvas canvas) {
    Vertical.VerticalBorderLayoutBuilder conditionsSoqlPanel = layoutConditionBuilderAndSoqlArea();

    if (relationalFieldSelector.isPresent()) {
      KongaTabbedPane tabbed = new KongaTabbedPane();
      tabbed.addTab("Simple Query", flatFieldSelector);
      tabbed.addTab("Relationship Query", relationalFieldSelector.get());

      KongaSplitPane splitter = KongaSplitPane.horizontalSplit(tabbed,
          conditionsSoqlPanel.withBorder(Empty.border(0, 8, 0, 0)));
      // The divider starts 300 pixels from the left, which gives the selector tabs their initial
      // width.
      splitter.setDividerLocation(300);
      canvas.display(splitter);
    } else {
      // A 12-pixel horizontal gap separates the flat selector from the conditions panel.
      new BorderLayoutBuilder(12, 0).west(flatFieldSelector).center(conditionsSoqlPanel).decorate(
          canvas);
    }

  }

  private Vertical.VerticalBorderLayoutBuilder layoutConditionBuilderAndSoqlArea() {
    // The condition builder goes on top and the SOQL area below it, with a 12-pixel gap; the null
    // leaves the third slot empty.
    return Vertical.borderLayout().withGap(12).of(conditionBuilder, layoutSoqlArea(), null);
  }

  private JComponent layoutSoqlArea() {
    // The test button is right-aligned beneath the SOQL text, 5 pixels below it.
    return new BorderLayoutBuilder(0, 5).center(soqlArea).south(
        Horizontal.Align.east(testAction)).container();
  }

  public void setQueryTester(final QueryTester tester) {
    testAction.setTester(tester);
  }

  public void requestFocus() {
    // Focus always goes to the flat selector, even when the tabbed layout is in use.
    flatFieldSelector.requestFocus();
  }

  public void disableQueryAll(final String why) {
    // Only the SOQL area reacts, and it is given the reason text.
    soqlArea.disableQueryAll(why);
  }
}
