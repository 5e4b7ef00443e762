/*
 * Adapts a GuidPathCache to ExpressionTranslator, turning tagged paths into guids on the way in
 * and guids back into tagged paths for display.
 */
package org.alrania.integration.data.entity.script;

public final class CachedPathsExpressionTranslator implements ExpressionTranslator {

    private final GuidPathCache paths;

    public CachedPathsExpressionTranslator(GuidPathCache paths) {
        this.paths = paths;
    }

    @Override
    public String fromDisplay(String script) {
        return GuidPathTranslator.translateToGuid(script, paths, null);
    }

    @Override
    public String toDisplay(String script) {
        return GuidPathTranslator.translateToPath(script, paths);
    }
}
