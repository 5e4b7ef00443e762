/*
 * Puts the search tools for a tree mapper into three tabs: finding nodes in the source tree,
 * finding nodes in the target tree, and searching and replacing within mappings. The two tree
 * panels come from the mapper's tree components. The source panel adopts the target panel's text
 * and choices, so both tabs share one set of inputs. The mapping search translates paths through a
 * cache built from the project. reset clears all three searches, and dispose releases the path
 * cache.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.search;

import com.google.common.collect.Maps;

import java.util.Map;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings.MappingSearchAndReplaceUi;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings.MappingSearchMatchDisplayer;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.resources.TreeStrings;
import org.alrania.integration.data.entity.script.CachedPathsExpressionTranslator;
import org.alrania.integration.data.entity.script.ProjectGuidPathCache;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.script.FunctionRegistry;
import org.alrania.system.Disposable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.widget.tabbedpane.KongaTabbedPane;

public final class TreeMapperSearchUi implements UiProvider, Disposable {

  public TreeMapperSearchUi(TreeMapper mapper) {
    IntegrationProject project = mapper.getTreeMapperContainer().getProject();
    // The cache is created here and released in dispose, so it stays in use as long as this panel
    // does.
    pathLookup = FunctionRegistry.getRegistry().buildProjectBuidPathCache(project);

    sourceSearch = mapper.m_sourceTreeComponent.getNodeSearchUi();
    tabs.addContent(TreeStrings.get("Search.Tab.SourceTree"), sourceSearch);

    targetSearch = mapper.m_targetTreeComponent.getNodeSearchUi();
    tabs.addContent(TreeStrings.get("Search.Tab.TargetTree"), targetSearch);

    var pathsTranslator = new CachedPathsExpressionTranslator(pathLookup);
    var matchDisplayer = new MappingSearchMatchDisplayer(mapper, pathsTranslator);
    mapSearch = new MappingSearchAndReplaceUi(mapper, pathsTranslator, matchDisplayer);
    tabs.addContent(TreeStrings.get("Search.Tab.Mappings"), mapSearch);

    // share the search parameters between the trees
    sourceSearch.shareModel(targetSearch);
  }

  public void reset() {
    mapSearch.reset();
    // Clearing the tree results makes the next Find Next in each tree tab search its tree again.
    sourceSearch.clearPreviousResult();
    targetSearch.clearPreviousResult();
  }

  @Override
  public void dispose() {
    pathLookup.dispose();
  }

  @Override
  public void decorate(UiCanvas canvas) {
    tabs.decorate(canvas);
  }

  @Override
  public void requestFocus() {
    tabs.requestFocus();
  }

  private static class Tabs implements UiProvider {

    public Tabs() {
      pane = new KongaTabbedPane();
      pane.setInterpretTitlesAsMnemonicStrings(true);
      tabs = Maps.newHashMap();
    }

    public void addContent(String title, UiProvider content) {
      // Content is keyed by title for the focus lookup, so two tabs with the same title would
      // leave only the later content reachable.
      tabs.put(title, content);

      BorderLayoutBuilder tab = new BorderLayoutBuilder().center(content);
      tab.withEmptyBorder(10);

      pane.addTab(title, tab);
    }

    @Override
    public void decorate(UiCanvas canvas) {
      pane.updatePreferredSize();
      pane.decorate(canvas);
    }

    @Override
    public void requestFocus() {
      int selection = pane.getSelectedIndex();
      // The selected tab's title finds its content; if nothing is stored under that title, focus
      // is left unchanged.
      UiProvider provider = tabs.get(pane.getTitleAt(selection));
      if (provider != null) {
        provider.requestFocus();
      }
    }

    private final Map<String, UiProvider> tabs;
    private final KongaTabbedPane pane;
  }

  private final Tabs tabs = new Tabs();
  private final MappingSearchAndReplaceUi mapSearch;
  private final NodeSearchUi sourceSearch;
  private final NodeSearchUi targetSearch;
  private final ProjectGuidPathCache pathLookup;
}
