/*
 * Declares an abstract class with no fields or methods.
 */
package app.support.device;

public abstract class ReservedBase {
}
