/*
 * Parses a UI-state XML document into three results that the getters read after loadUiData: the
 * open pages, the expanded tree nodes and the page marked active. Each load first resets the
 * results. A KongaSaxParser that refuses doctypes then dispatches Page and Node start elements to
 * the inner Handler, which builds descriptors from their type and id_val attributes. Parse
 * failures become XmlLoadingException, but entries collected before the failure remain readable.
 */
package org.alrania.integration.client.project.persistor.v10;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.google.common.io.Files;
import com.google.common.io.InputSupplier;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.alrania.integration.data.entity.EntityDescriptor;
import org.alrania.xml.KongaXmlUtils;
import org.alrania.xml.sax.KongaSaxParser;
import org.alrania.xml.sax.StartElementHandler;
import org.xml.sax.Attributes;

final class ProjectUiSaxParser {

    /**
     * Null until the first load; the getters return these lists directly.
     */
    private List<EntityDescriptor> openPages;
    private List<EntityDescriptor> expanded;
    private EntityDescriptor active;

    public void loadUiData(File file) throws XmlLoadingException {
        InputSupplier<? extends InputStream> inputSupplier = Files.newInputStreamSupplier(file);
        loadUiData(inputSupplier);
    }

    @VisibleForTesting
    void loadUiData(InputSupplier<? extends InputStream> supplier) throws XmlLoadingException {
        this.openPages = Lists.newArrayList();
        this.expanded = Lists.newArrayList();
        // Reset so that a second load does not keep the previous file's active page.
        this.active = null;
        try {
            KongaSaxParser p = new KongaSaxParser(new Handler());
            p.refuseDoctype();
            p.parseInput(supplier);
        } catch (Exception e) {
            throw new XmlLoadingException(e);
        }
    }

    public List<EntityDescriptor> getOpenPages() {
        return this.openPages;
    }

    public List<EntityDescriptor> getExpandedItems() {
        return this.expanded;
    }

    public EntityDescriptor getActiveOnStartup() {
        return this.active;
    }

    private class Handler {
        @StartElementHandler("UiState/OpenPages/Page")
        public void page(Attributes attr) {
            EntityDescriptor des = toEntityDescriptor(attr);
            openPages.add(des);

            // If several pages are flagged active, the last one in document order wins; e.g. pages
            // A (active) then B (active) leave B.
            if (KongaXmlUtils.isTrue(attr, "active")) {
                active = des;
            }
        }

        private EntityDescriptor toEntityDescriptor(Attributes attr) {
            return new EntityDescriptor(attr.getValue("type"), attr.getValue("id_val"));
        }

        /**
         * Expanded nodes never set the active entity, even when they carry an active attribute.
         */
        @StartElementHandler("UiState/ExpandedNodes/Node")
        public void node(Attributes attr) {
            EntityDescriptor des = toEntityDescriptor(attr);
            expanded.add(des);
        }
    }

}
