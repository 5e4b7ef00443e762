/*
 * Comparator for sibling nodes in the project tree. It casts both arguments to
 * IntegrationEntityTreeNode, so any other node type throws ClassCastException. Folders always come
 * before non-folders, and folders are ordered among themselves by compareFolderNodes. Non-folders
 * are sorted by descending sort ordinal, then by display name ignoring case.
 */
package org.alrania.integration.uidelegate.entity.tree;

import com.google.common.collect.ComparisonChain;

import java.io.Serializable;
import java.util.Comparator;

import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.AlraniaConnectNames;
import org.alrania.ui.widget.tree.KongaTreeNode;

public final class ProjectTreeNodeOrder implements Comparator<KongaTreeNode>, Serializable {

    @Override
    public int compare(KongaTreeNode node1, KongaTreeNode node2) {
        IntegrationEntityTreeNode entity1 = (IntegrationEntityTreeNode) node1;
        IntegrationEntityTreeNode entity2 = (IntegrationEntityTreeNode) node2;

        boolean isFolder1 = (Object) entity1.getUserObject() instanceof Folder;
        boolean isFolder2 = (Object) entity2.getUserObject() instanceof Folder;

        // Only pairs of folders go to compareFolderNodes; a mixed pair is decided by the next two
        // checks.
        if (isFolder1 && isFolder2) {
            return compareFolderNodes(entity1, entity2);
        }
        if (isFolder1) {
            return -1;
        }
        if (isFolder2) {
            return 1;
        }

        // entity2's ordinal is compared first, so the order is descending. Ordinals 2 and 0 put
        // the node with 2 first. Equal ordinals fall back to the names, so "alpha" sorts before
        // "Beta".
        return ComparisonChain.start()
                .compare(entity2.getSortOrdinal(), entity1.getSortOrdinal())
                .compare(entity1.getDisplayName(), entity2.getDisplayName(), String.CASE_INSENSITIVE_ORDER)
                .result();
    }

    /**
     * The Alrania Connect folder comes first, then wizard folders, then the rest by name. Within
     * wizard folders, non-Salesforce comes before Salesforce, and the shared Salesforce items
     * folder goes last.
     */
    private int compareFolderNodes(IntegrationEntityTreeNode node1, IntegrationEntityTreeNode node2) {
        Folder folder1 = (Folder) (Object) node1.getUserObject();
        Folder folder2 = (Folder) (Object) node2.getUserObject();

        // The Alrania Connect folder is checked before anything else, so it wins against every
        // other folder.
        if (folder1.isAlraniaConnectFolder()) {
            return -1;
        }
        if (folder2.isAlraniaConnectFolder()) {
            return 1;
        }

        boolean isWizard1 = AlraniaConnectNames.isConnectWizardFolder(folder1);
        boolean isWizard2 = AlraniaConnectNames.isConnectWizardFolder(folder2);

        // Two wizard folders: a Salesforce folder sorts after a non-Salesforce one. Between two
        // Salesforce folders, the shared items folder goes last; otherwise they drop through to
        // the name comparison.
        if (isWizard1 && isWizard2) {
            boolean is1SalesForceWizard = folder1.isSalesforceFolder();
            boolean is2SalesForceWizard = folder2.isSalesforceFolder();


            if (is1SalesForceWizard && is2SalesForceWizard) {
                if (folder1.isSharedSalesforceItemsFolder()) {
                    return 1;
                }
                if (folder2.isSharedSalesforceItemsFolder()) {
                    return -1;
                }
            } else if (is1SalesForceWizard) {
                return 1;
            } else if (is2SalesForceWizard) {
                return -1;
            }
        } else if (isWizard1) {
            return -1;
        } else if (isWizard2) {
            return 1;
        }

        // Reached by two plain folders, two non-Salesforce wizard folders, or two Salesforce
        // wizard folders where neither is the shared items folder.
        return node1.getDisplayName().compareToIgnoreCase(node2.getDisplayName());
    }
}
