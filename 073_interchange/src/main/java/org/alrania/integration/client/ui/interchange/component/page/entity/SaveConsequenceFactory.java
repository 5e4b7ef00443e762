package org.alrania.integration.client.ui.interchange.component.page.entity;

import com.google.common.base.Optional;

/**
 * {@link #getSaveConsequence(IntegrationEntityPage)}ファクトリメソッドを定義するファクトリです。
 * 
 *
 */
public interface SaveConsequenceFactory {

    /**
     * 指定されたページの保存に伴う結果を返します。
     * 
     * @param page
     * @return a {@link Optional action result} 
     */
    Optional<? extends SaveConsequence> getSaveConsequence(
            IntegrationEntityPage page);
}
