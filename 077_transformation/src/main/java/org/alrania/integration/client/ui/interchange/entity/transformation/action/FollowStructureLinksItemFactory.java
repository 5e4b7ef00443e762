/*
 * Builds a "Go To" submenu for popup menus on a transformation page, offering to follow the tree
 * mapper's input and output structure links. The factory hands out an ItemImpl. Its updateState
 * call decides visibility from the menu site and the selection. Its addToPopupMenu call looks up
 * the active editor and adds the submenu only when that editor is a TransformationPage. Each
 * enabled link becomes a LinkAction whose action calls follow on that link. An output link equal
 * to the input link is left out so the same target is not offered twice.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.action;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import org.alrania.application.ui.action.popup.AbstractPopupMenuItemFactory;
import org.alrania.application.ui.action.popup.PopupMenuItem;
import org.alrania.application.ui.action.popup.PopupMenuSite;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.integration.client.ui.interchange.core.action.popup.PopupMenuSites;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.StructureLink;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.data.entity.Transformation;

public final class FollowStructureLinksItemFactory extends AbstractPopupMenuItemFactory {

    private final EditorService editors;

    public FollowStructureLinksItemFactory(EditorService editors) {
        this.editors = editors;
    }

    @Override
    protected PopupMenuItem createItem() {
        return new ItemImpl();
    }

    /**
     * Visibility is stored by updateState and read back by isVisible, while the submenu is rebuilt
     * from the current active editor each time addToPopupMenu runs.
     */
    private final class ItemImpl implements PopupMenuItem {

        private boolean visible;

        @Override
        public void addToPopupMenu(JPopupMenu menu) {
            TransformationPage page = getPage();
            if (page != null) {
                menu.add(createMenu(page));
            }
        }

        private TransformationPage getPage() {
            Editor activeEditor = editors.getActiveEditor();
            // Returns null for no active editor or any other editor type, and addToPopupMenu then
            // adds nothing.
            return activeEditor instanceof TransformationPage
                    ? (TransformationPage) activeEditor
                    : null;
        }

        private JMenu createMenu(TransformationPage page) {
            JMenu menu = new JMenu("Go To");
            addLinkActions(menu, page.getTreeMapper());
            // With zero enabled links the submenu is still added, but disabled, so "Go To" appears
            // greyed rather than missing.
            menu.setEnabled(menu.getItemCount() > 0);
            return menu;
        }

        private void addLinkActions(JMenu menu, TreeMapper mapper) {
            StructureLink inputLink = mapper.getInputLink();
            if (inputLink.isEnabled()) {
                menu.add(new LinkAction(inputLink));
            }
            StructureLink outputLink = mapper.getOutputLink();
            // Both links enabled and different gives two entries; both enabled and equal gives
            // one, the input link; input disabled and output enabled gives only the output entry.
            if (outputLink.isEnabled() && !inputLink.equals(outputLink)) {
                menu.add(new LinkAction(outputLink));
            }
        }

        @Override
        public boolean isVisible() {
            return visible;
        }

        @Override
        public void updateState(PopupMenuSite site, List<?> selectedNodes) {
            // True only for the page or detached-page site with exactly one selected node that is
            // a Transformation; an empty selection, two nodes or any other node type hides the
            // item.
            visible = isSupportedSite(site)
                    && selectedNodes.size() == 1
                    && selectedNodes.get(0) instanceof Transformation;
        }

        private boolean isSupportedSite(PopupMenuSite site) {
            return site == PopupMenuSites.PAGE || site == PopupMenuSites.DETACHED_PAGE;
        }
    }

    /**
     * Menu entry whose label is the link's name; the assert matches the isEnabled check
     * addLinkActions makes before constructing one.
     */
    private static final class LinkAction extends AbstractAction {

        private final StructureLink link;

        public LinkAction(StructureLink link) {
            super(link.getName());
            assert link.isEnabled();
            this.link = link;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            link.follow();
        }
    }
}
