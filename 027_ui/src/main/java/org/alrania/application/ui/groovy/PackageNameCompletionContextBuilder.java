/*
 * Builds completion contexts from the names of the packages returned by Package.getPackages(),
 * sorted alphabetically. It has one flavour for a plain text field and one for the script editor.
 * Each build call collects and sorts the names again.
 */
package org.alrania.application.ui.groovy;

import com.google.common.base.Function;

import java.util.Arrays;

import org.alrania.lang.Arrays2;
import org.alrania.ui.text.contentassist.CompletionContext;
import org.alrania.ui.text.contentassist.TokenListCompletionContext;

final class PackageNameCompletionContextBuilder {

    public static CompletionContext buildForField() {
        return new TokenListCompletionContext(getKnownPackageNames());
    }

    private static String[] getKnownPackageNames() {
        final String[] packageNames = Arrays2.transform(Package.getPackages(), String.class, new Function<Package, String>() {
            @Override
            public String apply(final Package pkg) {
                return pkg.getName();
            }
        });
        Arrays.sort(packageNames);
        return packageNames;
    }

    public static CompletionContext buildForEditor() {
        return new EditorCompletionContext(getKnownPackageNames());
    }


    private PackageNameCompletionContextBuilder() {}
}
