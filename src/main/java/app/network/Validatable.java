/*
 * Declares a single isValid check that each implementing type answers for itself.
 */
package app.network;

public interface Validatable {
  boolean isValid();
}
