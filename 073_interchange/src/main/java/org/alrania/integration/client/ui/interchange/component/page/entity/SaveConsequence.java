package org.alrania.integration.client.ui.interchange.component.page.entity;

/**
 * ページの保存に伴う結果を定義します。
 * 
 */

public interface SaveConsequence {

    /**
     * この結果が許可されている場合、<code>true</code>を返します。
     * 
     * @return 許可されている場合、<code>true</code>
     */
    boolean isAllowed();

    /**
     * 保存時の結果を適用します。
     */
    void apply();
}
