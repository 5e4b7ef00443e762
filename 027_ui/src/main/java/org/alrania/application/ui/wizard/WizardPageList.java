/*
 * Ordered WizardPageChain over a list, navigating by each page's index in it. Moving to the next
 * or previous page also tells the wizard's displayer which section the target page belongs to,
 * once a subclass maps pages to sections through getSectionForPage. canFinish is false for every
 * page here.
 */
package org.alrania.application.ui.wizard;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

public class WizardPageList implements WizardPageChain {
    private final List<WizardPage> pages;

    public WizardPageList() {
        pages = Lists.newArrayList();
    }

    public WizardPageList(WizardPage... pages) {
        // Lists.newArrayList copies the pages, so later changes to the passed array or list do not
        // affect the chain.
        this.pages = Lists.newArrayList(pages);
    }

    public WizardPageList(List<WizardPage> pages) {
        this.pages = Lists.newArrayList(pages);
    }

    public void addPage(WizardPage page) {
        // A null page is rejected with NullPointerException.
        pages.add(Preconditions.checkNotNull(page));
    }

    public final WizardPage getPageAt(int index) {
        return pages.get(index);
    }

    @Override
    public WizardPage getFirstPage() {
        return pages.isEmpty() ? null : pages.get(0);
    }

    @Override
    public WizardPage getLastPage() {
        return pages.isEmpty() ? null : pages.get(pages.size()-1);
    }

    @Override
    public boolean hasNextPage(WizardPage page) {
        // indexOf matches by equals and returns the first match, so a page listed twice is found
        // at its first position. Example: for pages [a, b, c], hasNextPage(c) and hasNextPage of
        // an unlisted page are both false.
        int index = pages.indexOf(page);
        return index >= 0 && index < pages.size()-1;
    }

    @Override
    public WizardPage getNextPage(WizardPage page) {
        int index = pages.indexOf(page);
        // The last page or an unlisted page yields null, and the section is updated only when
        // there is a real move.
        if (index == pages.size()-1 || index == -1) {
            return null;
        }

        WizardPage next = pages.get(index+1);
        updateWizardSection(next);
        return next;
    }

    private void updateWizardSection(WizardPage next) {
        String section = getSectionForPage(next);
        if (section != null) {
            // Requires the page's wizard to have a displayer whose sections were already set,
            // since setSection checks that state.
            next.getWizard().getDisplayer().setSection(section);
        }
    }

    @Override
    public boolean hasPreviousPage(WizardPage page) {
        int index = pages.indexOf(page);
        return index > 0;
    }

    @Override
    public WizardPage getPreviousPage(WizardPage page) {
        int index = pages.indexOf(page);
        if (index <= 0) {
            return null;
        }

        WizardPage previous = pages.get(index-1);
        updateWizardSection(previous);
        return previous;
    }

    @Override
    public boolean canFinish(WizardPage page) {
        return false;
    }

    /**
     * By default no page maps to a section, so navigation leaves the displayed section unchanged.
     */
    protected String getSectionForPage(WizardPage page) {
        return null;
    }
}
