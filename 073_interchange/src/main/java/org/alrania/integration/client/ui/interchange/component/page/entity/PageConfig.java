package org.alrania.integration.client.ui.interchange.component.page.entity;

/**
 * {@link IntegrationEntityPage}の作成フェーズで使用されるクライアントの
 * コールバックインタフェース。
 * 
 *
 */
public interface PageConfig {

    /**
     * ページを構成するために呼び出されます。
     * 
     * 
     * @param page
     *            対象のページ
     * 
     */
    void configure(IntegrationEntityPage page);
}
