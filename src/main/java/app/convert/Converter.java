/*
 * Contract for turning a ConvertInput into a ConvertResult, which may throw IllegalStateException.
 */
package app.convert;

import app.source.ConvertInput;

public interface Converter {
    ConvertResult convert(ConvertInput v) throws IllegalStateException;
}
