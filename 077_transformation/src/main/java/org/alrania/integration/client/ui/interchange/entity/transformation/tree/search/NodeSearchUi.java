/*
 * Builds the find panel for one tree: a text field, a choice of node type and a direction, plus a
 * Find Next action fired by its button or by Enter in the field. Each press reads the current
 * inputs. When they differ from the last search, or no result is held, it builds a new
 * NodeSearchResult and hands it to the callback, then takes the next hit and highlights it in the
 * tree. shareModel lets two panels work on the same text and choices, and clearPreviousResult
 * forces the next press to search afresh.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.search;

import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.resources.TreeStrings;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.RadioButtonGroupPanel;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.layout.OneRowPanel;
import org.alrania.ui.text.ConditionalTextEnabler;
import org.alrania.ui.text.NonEmptyTextEnablerCondition;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.util.find.SearchDirectionPanel;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.text.KongaTextField;

public final class NodeSearchUi implements UiProvider {

  public NodeSearchUi(TreeComponent tree, String title, Receiver<NodeSearchResult> resultCallback) {
    Preconditions.checkNotNull(tree, "tree");
    Preconditions.checkNotNull(resultCallback, "resultCallback");
    this.tree = tree;
    this.title = title;
    this.resultCallback = resultCallback;

    searchField = new KongaTextField();
    nodeTypeSelector = createNodeTypeSelector();
    directionPanel = SearchDirectionPanel.newHorizontalPanel();
    // The action must exist before the listener and the enabler below attach it.
    findNextAction = new FindNextAction();

    searchField.addActionListener(findNextAction);

    // This depends on the default node type chosen in createNodeTypeSelector, because the
    // parameters reject a null type.
    currentSearchParams = getSearchParameters();
    actionEnabler = installActionEnabler(searchField);
  }

  public String getTitle() {
    return title;
  }

  void shareModel(NodeSearchUi that) {
    if (that == this) {
      // nothing to do
      return;
    }

    // This panel takes over the other panel's document and models, so text typed in either shows
    // in both.
    searchField.setDocument(that.searchField.getDocument());
    nodeTypeSelector.shareModel(that.nodeTypeSelector);
    directionPanel.shareModel(that.directionPanel);

    // The old enabler is removed so it stops watching this field; the new one follows the shared
    // text through the other field.
    actionEnabler.uninstall();
    actionEnabler = installActionEnabler(that.searchField);
  }

  @Override
  public void decorate(UiCanvas canvas) {
    new Layout().decorate(canvas);
  }

  @Override
  public void requestFocus() {
    searchField.requestFocusInWindow();
  }

  public void clearPreviousResult() {
    // Dropping the result makes the next Find Next rebuild the hit list even when the inputs are
    // unchanged.
    currentResult = null;
  }

  private RadioButtonGroupPanel<NodeSearchType> createNodeTypeSelector() {
    RadioButtonGroupPanel<NodeSearchType> panel = RadioButtonGroupPanel.forEnum(NodeSearchType.class);
    panel.setSelectedValue(NodeSearchType.DATA_ELEMENTS_AND_FOLDERS);
    return panel;
  }

  private NodeSearchParameters getSearchParameters() {
    return new NodeSearchParameters(
      searchField.getText(),
      nodeTypeSelector.getSelection(),
      directionPanel.getSearchDirection()
    );
  }

  private ConditionalTextEnabler installActionEnabler(JTextField textField) {
    ConditionalTextEnabler enabler = ConditionalTextEnabler.install(textField);

    // The action is enabled only while the field holds some text, so an empty search cannot be
    // started.
    var notEmpty = new NonEmptyTextEnablerCondition();
    enabler.addDependency(findNextAction, notEmpty);

    return enabler;
  }

  private class FindNextAction extends AbstractAction {

    public FindNextAction() {
      super(TreeStrings.get("Search.Next"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      NodeSearchParameters parameters = getSearchParameters();
      // Parameters compare without regard to case, so changing only the case of the text keeps
      // stepping through the same result instead of searching again.
      if (currentResult == null || !parameters.equals(currentSearchParams)) {
        currentSearchParams = parameters;
        currentResult = new NodeSearchResult(parameters, tree);
        resultCallback.handle(currentResult);
      }

      // This is null when nothing further matches, and for data-node searches whose hit the result
      // shows itself; in either case no highlight call is made.
      Node node = currentResult.nextNode();
      if (node != null) {
        tree.highlightSearchResult(node);
      }
    }
  }

  private class Layout {

    /**
     * Both steps add a column to the same row: the search inputs first and the button second.
     */
    public Layout() {
      layoutSearchUi();
      layoutButtons();
    }

    public void decorate(UiCanvas canvas) {
      var layout = new BorderLayoutBuilder(0, 15);
      // A null or empty title leaves the row alone at the top; otherwise the title sits above the
      // row with a gap of 15.
      if (title != null && title.length() > 0) {
        KongaLabel titleLabel = TextStyles.AdminHintBold.makeLabel(title);

        OneColumnPanel titlePanel = new OneColumnPanel();
        titlePanel.withInsets(0, 0, 15, 0);
        titlePanel.add(titleLabel);
        titlePanel.fillOut(row);

        layout.north(titlePanel);
      } else {
        layout.north(row);
      }

      // push the top element to the top
      JLabel filler = new JLabel(" ");
      layout.center(filler);

      layout.decorate(canvas);
    }

    private void layoutSearchUi() {
      // Weight 1 lets the search column take spare width; layoutButtons resets these settings to
      // weight 0 for the button column.
      row.withInsets(0, 0, 0, 10);
      row.setFill(OneRowPanel.HORIZONTAL);
      row.setWeightX(1);

      OneColumnPanel panel = new OneColumnPanel();
      panel.withInsets(0, 0, 10, 0);
      addSearchField(panel);
      addOptionsUi(panel);

      row.add(panel);
    }

    private void addSearchField(OneColumnPanel panel) {
      JLabel label = new KongaLabel(ApplicationResources.MNEMONIC_FACTORY.fromString(TreeStrings.get("Search.FieldLabel")));
      label.setLabelFor(searchField);

      BoxBuilder body = BoxBuilder.horizontal();
      body.addAllWithSpace(10, label, searchField);

      // allow the search field to take up the extra space if needed
      panel.setWeightX(1);

      panel.add(body);
    }

    private void addOptionsUi(OneColumnPanel panel) {
      panel.noFill(new OneRowPanel()
        .withInsets(0, 0, 0, 10)
        .of(
          getNodeTypeUi(),
          directionPanel
        )
      );
    }

    private JComponent getNodeTypeUi() {
      // The radio buttons are stacked in one column inside a titled border with an inner margin of
      // 5.
      JComponent nodeTypeUi = InvisiblePanel.of(nodeTypeSelector.getUi(null, RadioButtonGroupPanel.Layout.ONE_COLUMN));
      nodeTypeUi.setBorder(new BorderBuilder().titled(TreeStrings.get("Search.NodeType.Title")).empty(5));
      return nodeTypeUi;
    }

    private void layoutButtons() {
      row.withInsets(0, 0, 0, 0);
      row.setFill(OneRowPanel.HORIZONTAL);
      row.setWeightX(0);

      OneColumnPanel panel = new OneColumnPanel();
      panel.withInsets(0, 0, 10, 0);
      panel.add(new KongaButton(findNextAction));

      row.add(panel);
    }

    private final OneRowPanel row = new OneRowPanel();
  }

  private final TreeComponent tree;
  private final JTextField searchField;
  private final RadioButtonGroupPanel<NodeSearchType> nodeTypeSelector;
  private final SearchDirectionPanel directionPanel;
  private final Action findNextAction;
  private final String title;
  private final Receiver<NodeSearchResult> resultCallback;

  private NodeSearchResult currentResult;
  private NodeSearchParameters currentSearchParams;
  private ConditionalTextEnabler actionEnabler;
}
