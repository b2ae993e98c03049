/*
 * Empty abstract type; the Request constructor accepts one but never reads it.
 */
package url.parse;

public abstract class Scope {
}
