/*
 * Configures how a sample flat file is read and builds a simple structure from it. The defaults
 * are a header-bearing prototype, a comma delimiter, numeric type inference and the platform
 * charset. The with methods reject null and return this for chaining. createStructure hands the
 * parsing to SimpleTextStructure and can then downgrade inferred numeric types.
 */
package org.alrania.integration.data.structure.text;

import com.google.common.base.Preconditions;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.alrania.integration.data.structure.SimpleTextStructure;

/**
 * Creates a simple structure from a sample flat text file.
 */
public final class FlatTextFileStructureFactory {
    
    private Prototype prototype = Prototype.SampleFlatFileWithHeader;
    private FieldDelimiter delimiter = FieldDelimiter.COMMA;
    private boolean inferNumericTypes = true;
    private Charset charset = Charset.defaultCharset();

    public FlatTextFileStructureFactory withCharset(Charset charset) {
        this.charset = Preconditions.checkNotNull(charset);
        return this;
    }

    public FlatTextFileStructureFactory withPrototype(Prototype prototype) {
        this.prototype = Preconditions.checkNotNull(prototype);
        return this;
    }

    public FlatTextFileStructureFactory withDelimiter(FieldDelimiter delimiter) {
        this.delimiter = Preconditions.checkNotNull(delimiter);
        return this;
    }

    public FlatTextFileStructureFactory doNotInferNumericTypes() {
        this.inferNumericTypes = false;
        return this;
    }

    public SimpleTextStructure createStructure(File source) throws IOException, InvalidTemplateException {
        // The resulting structure is always named "_flat_".
        SimpleTextStructure textStructure = SimpleTextStructure.fromSampleDataFile("_flat_", prototype, delimiter, source, charset);
        if(!inferNumericTypes) {
            turnNumericFieldTypesIntoStrings(textStructure);
        }
        return textStructure;
    }

    private void turnNumericFieldTypesIntoStrings(SimpleTextStructure textStructure) {
        // Integer, Long, Float and Double, the same set isNumeric reports, become String; Date,
        // Boolean and the other types keep their inferred type.
        for(Field field : textStructure) {
            FieldDataType dataType = field.getDataType();
            switch(dataType) {
                case Integer:
                case Long:
                case Float:
                case Double:
                    field.setDataType(FieldDataType.String);
                    break;

                default:
                    break;
            }
        }
    }
}
