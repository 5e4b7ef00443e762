/*
 * Hosts a Wizard as an editor tab. The constructor registers this object as the wizard's displayer
 * and listener. addToWindow builds the page area inside a layered pane, which also backs the wait
 * service: the sections strip sits on top and the navigation toolbar at the bottom. showPage then
 * swaps each WizardPage into the center slot. The first showPage opens the editor through
 * EditorService under pageGroup, so setPageGroup only takes effect if called before that.
 * addPageToDisplayArea and activated use pageArea and navigationToolBar, which only addToWindow
 * assigns, and the sections strip is laid out from whatever setSections has stored by then.
 */
package org.alrania.application.ui.wizard;

import com.google.common.base.Preconditions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FocusTraversalPolicy;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.SwingUtilities;
import javax.swing.plaf.UIResource;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.EditorIdGenerator;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.application.ui.window.editor.GenericEditor;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.wait.DefaultMessageWaitService;
import org.alrania.ui.wait.MessageWaitService;
import org.alrania.ui.wait.WaitService;
import org.alrania.ui.widget.overlay.KongaLayeredPane;

public final class WizardPageDisplayer extends GenericEditor implements WizardDisplayer {
    private final Wizard wizard;
    private final EditorService editorService;
    /**
     * Holds the page area as its base component and is also the surface the wait service draws its
     * messages on.
     */
    private final KongaLayeredPane pageAreaContainer = new KongaLayeredPane();
    private final MessageWaitService waitService = new DefaultMessageWaitService(pageAreaContainer, WizardStyleSheet.MEDIUM_CAPTION_STYLE);
    /**
     * Border-laid-out container built in addToWindow; its CENTER slot holds the current page's
     * component and nothing else is put there.
     */
    private JComponent pageArea;
    /**
     * Null until the first showPage, which uses that null to know the editor still has to be
     * opened.
     */
    private WizardPage currentPage;
    private final WizardDisplayerActionSupport actions;
    private NavigationButtons navigationToolBar;
    /**
     * Set when the wizard reports completion or cancellation, so removeFromWindow no longer asks
     * the wizard to cancel.
     */
    private boolean wizardDone;
    /**
     * Passed to editorService.openEditor on the first showPage; null unless setPageGroup ran
     * before it.
     */
    private String pageGroup;
    /**
     * Created by the first setSections call; setSection fails with IllegalStateException while it
     * is null.
     */
    private WizardSectionsUi sections;

    public WizardPageDisplayer(Wizard wizard, EditorService editorService) {
        // Delegates with an identifier that EditorIdGenerator produces for this class.
        this(wizard, editorService, EditorIdGenerator.get(WizardPageDisplayer.class));
    }

    public WizardPageDisplayer(Wizard wizard, EditorService editorService, String editorIdentifier) {
        super(editorIdentifier, wizard.getTitle());
        this.wizard = Preconditions.checkNotNull(wizard, "wizard");
        this.editorService = Preconditions.checkNotNull(editorService, "editorService");
        // Becoming the wizard's displayer and listener lets the wizard drive page changes and lets
        // cancel or completion close this tab.
        wizard.setDisplayer(this);
        wizard.addWizardListener(new WizardListenerImpl());
        actions = new WizardDisplayerActionSupport(wizard);
        setEditorBorder(null);
        // The memento path starts with the wizard's simple class name, so each wizard class gets
        // its own entry.
        setMementoPath(new String[] { wizard.getClass().getSimpleName(), "Page" });
        updateTitle();
    }

    @Override
    public WizardPage getCurrentPage() {
        return currentPage;
    }

    @Override
    public void updateTitle() {
        firePropertyChange("title", null, wizard.getTitle());
    }

    @Override
    public Object getObject() {
        return wizard;
    }

    @Override
    public void handleContextMenuRequest(final Component component, final int x, final int y) {
        actions.handleContextMenuRequest(component, x, y);
    }

    @Override
    public void showPage(final WizardPage page) {
        Preconditions.checkNotNull(page, "page");
        // The swap is handed to UiUtils.runOnEventThread because it changes Swing components;
        // showing the page that is already current does nothing.
        UiUtils.runOnEventThread(new Runnable() {
            public void run() {
                if (page == currentPage) {
                    return;
                }
                if (currentPage == null) {
                    editorService.openEditor(WizardPageDisplayer.this, pageGroup);
                }
                // currentPage is assigned before the page is added, so the navigation update and
                // getHelpId already see the new page.
                currentPage = page;
                addPageToDisplayArea(page);
                updateNavigationControls();
                rebindHelpButton();
            }
        });
    }

    @Override
    public void updateNavigationControls() {
        // The action support recomputes the navigation buttons from the current page, which may be
        // null before the first showPage.
        actions.update(currentPage);
    }

    @Override
    public void addToWindow(ApplicationWindow window) {
        super.addToWindow(window);
        // The toolbar must be fetched before createPageArea, because layoutNavigationButtons
        // places navigationToolBar and would otherwise place null.
        navigationToolBar = actions.getToolBar();
        pageArea = createPageArea();
        pageAreaContainer.setBaseComponent(pageArea);
        setMainPanel(pageAreaContainer);
    }

    /**
     * Stacks the sections strip (north) above the centered navigation buttons (south) and leaves
     * CENTER free for pages. Wizard key bindings and the default action are then installed on that
     * container.
     */
    private JComponent createPageArea() {
        UiProvider sectionsUi = layoutSections();
        UiProvider buttonToolBar = layoutNavigationButtons();
        BorderLayoutBuilder border = new BorderLayoutBuilder();
        border.north(sectionsUi).south(buttonToolBar);
        JComponent container = border.container();

        WizardNavigationKeyBindings.install(wizard, container);
        actions.installDefaultAction(container);

        return container;
    }

    private UiProvider layoutSections() {
        // Puts a 2-pixel gap above the sections strip and paints it on the light blue background.
        return new BorderLayoutBuilder()
                .north(sections)
                .withEmptyBorder(2, 0, 0, 0)
                .withBackground(Colors.LIGHT_BLUE_BACKGROUND);
    }

    private UiProvider layoutNavigationButtons() {
        // Centers the toolbar horizontally inside a 5-pixel border on the blue background colour
        // constant.
        return Horizontal.Align.center(navigationToolBar).withEmptyBorder(5).withBackground(Colors.ALRANIA_BLUE);
    }

    @Override
    protected void activated() {
        super.activated();
        // The toolbar's default button is applied to the root container only while this tab is
        // active and is reset again in deactivated.
        navigationToolBar.applyDefaultButtonToRootContainer();
    }

    @Override
    protected void deactivated() {
        super.deactivated();
        navigationToolBar.resetDefaultButtonInRootContainer();
    }

    @Override
    public boolean removeFromWindow(boolean force) {
        // Unless forced or already finished, closing asks the wizard to cancel; if it refuses,
        // false is returned and the tab stays open. Otherwise the action support is disposed
        // before the editor is removed.
        if (!force && !wizardDone) {
            if (!wizard.cancelWizard()) {
                return false;
            }
        }
        actions.dispose();
        return super.removeFromWindow(force);
    }

    @Override
    public WaitService getWaitService() {
        return waitService;
    }

    @Override
    public String getHelpId() {
        // The page's help id wins; a null or empty one falls back to the wizard's. Example: a page
        // id of "" and a wizard id of null give "", so callers never receive null.
        String helpId = "";
        if (currentPage != null) {
            helpId = currentPage.getHelpId();
        }
        if (helpId == null || helpId.length() == 0) {
            helpId = wizard.getHelpId();
        }
        return helpId != null ? helpId : "";
    }

    public void setPageGroup(String pageGroup) {
        this.pageGroup = pageGroup;
    }

    @Override
    public void setSections(String[] sections) {
        if (this.sections == null) {
            this.sections = new WizardSectionsUi(sections);
        } else {
            this.sections.setSections(sections);
        }
    }

    @Override
    public void setSection(String section) {
        Preconditions.checkState(sections != null, "No wizard sections have been provided");
        sections.setSection(section);
    }

    @Override
    public String getSection() {
        // Unlike setSection there is no check here, so calling this before setSections throws
        // NullPointerException.
        return sections.getSection();
    }

    public void setSaveText(String saveText) {
        actions.setSaveText(saveText);
    }

    @Override
    protected boolean useLayeredPane() {
        return false;
    }

    private void addPageToDisplayArea(final WizardPage page) {
        // The title is refreshed on every page change, not only when the wizard is created.
        updateTitle();

        // If there is a wizard page displayed, remove it from the center
        Component center = ((BorderLayout)pageArea.getLayout()).getLayoutComponent(BorderLayout.CENTER);
        // On the first page CENTER is still empty, so nothing is removed.
        if (center != null) {
            pageArea.remove(center);
        }
        // The page hands its component to this canvas. display puts it in CENTER and replaces the
        // editor's focus policy with one built from the page's own policy and the toolbar's, so
        // Tab moves between page fields and buttons. The cast requires the page to display a
        // JComponent.
        page.decorate(new UiCanvas() {
            public void display(Component component) {
                pageArea.add(component, BorderLayout.CENTER);
                JComponent pageComponent = (JComponent) component;
                FocusTraversalPolicy traversalPolicy = new FocusTraversal(
                        page,
                        pageComponent,
                        pageComponent.getFocusTraversalPolicy(),
                        navigationToolBar.getFocusTraversalPolicy()
                );
                setFocusTraversalPolicy(traversalPolicy);
            }
        });

        // The CENTER child has just been swapped, so the area is revalidated and repainted before
        // focus is given to the new page.
        pageArea.revalidate();
        pageArea.repaint();
        page.requestFocus();
    }

    /**
     * Cancel and completion close the tab; a failure is only logged through ErrorLog and leaves
     * the wizard open.
     */
    private class WizardListenerImpl implements WizardListener {
        @Override
        public void wizardCancelled() {
            close();
        }

        @Override
        public void wizardCompleted(Object finishData) {
            close();
        }

        @Override
        public void wizardFailed(Throwable cause) {
            ErrorLog.attention(wizard.getClass(), null, cause);
        }

        private void close() {
            // wizardDone is set first so the removeFromWindow triggered by closing does not ask
            // the finished wizard to cancel. The custom focus policy, which holds references to
            // the page, is cleared before the tab closes.
            wizardDone = true;
            setFocusTraversalPolicy(null);
            WizardPageDisplayer.this.close();
        }
    }

    /**
     * Joins the page's policy and the toolbar's into one cycle: page components in page order,
     * then the enabled navigation buttons, then back to the page. When the page has no policy, a
     * layout policy is used that skips labels, panels, UI resources, viewports, scroll panes,
     * layered panes and box fillers.
     */
    private class FocusTraversal extends FocusTraversalPolicy {
        private final WizardPage wpage;
        private final JComponent page;
        private final FocusTraversalPolicy pagePolicy;
        private final FocusTraversalPolicy navButtonsPolicy;

        public FocusTraversal(WizardPage wpage, JComponent page, FocusTraversalPolicy pagePolicy, FocusTraversalPolicy navButtonsPolicy) {
            this.wpage = wpage;
            this.page = page;
            this.pagePolicy = (pagePolicy != null) ? pagePolicy : new LayoutFocusTraversalPolicy() {
                @Override
                protected boolean accept(Component c) {
                    // Skip labels, containers and filler components that should not receive focus
                    return !(c instanceof JLabel ||
                            c instanceof JPanel ||
                            c instanceof UIResource ||
                            c instanceof JViewport ||
                            c instanceof JScrollPane ||
                            c instanceof KongaLayeredPane ||
                            c instanceof Box.Filler);
                }
            };
            this.navButtonsPolicy = navButtonsPolicy;
        }

        @Override
        public Component getComponentAfter(Container container, Component current) {
            // Inside the page, Tab from the page's last component jumps to the first enabled
            // button.
            if (SwingUtilities.isDescendingFrom(current, page)) {
                if (current == pagePolicy.getLastComponent(container)) {
                    return navigationToolBar.getFirstEnabledButton();
                }

                return pagePolicy.getComponentAfter(container, current);
            } else if (navigationToolBar.contains(current)) {
                if (current == navigationToolBar.getLastEnabledButton()) {
                    EventQueue.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            wpage.requestFocus();
                        }
                    });
                    return null;        // Focus moves back to the page instead
                }

                return navButtonsPolicy.getComponentAfter(container, current);
            } else {
                // Not on the wizard page or button
                return null;
            }
        }

        @Override
        public Component getComponentBefore(Container aContainer, Component aComponent) {
            // Shift-Tab mirrors the forward cycle. Any component not inside the page is treated as
            // a toolbar component, and the first enabled button leads back to the page's last
            // component.
            if (SwingUtilities.isDescendingFrom(aComponent, page)) {
                if (aComponent == pagePolicy.getFirstComponent(page))  {
                    return navigationToolBar.getLastEnabledButton();
                }

                return pagePolicy.getComponentBefore(aContainer, aComponent);
            } else {
                if (aComponent == navigationToolBar.getFirstEnabledButton()) {
                    return pagePolicy.getLastComponent(page);
                }

                return navButtonsPolicy.getComponentBefore(aContainer, aComponent);
            }
        }

        @Override
        public Component getDefaultComponent(Container aContainer) {
            // The default and first components come from the page side and the last component from
            // the buttons, matching the two ends of the cycle.
            return pagePolicy.getDefaultComponent(page);
        }

        @Override
        public Component getFirstComponent(Container aContainer) {
            return pagePolicy.getFirstComponent(aContainer);
        }

        @Override
        public Component getLastComponent(Container aContainer) {
            return navButtonsPolicy.getLastComponent(aContainer);
        }
    }
}
