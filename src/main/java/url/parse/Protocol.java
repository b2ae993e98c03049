/*
 * Empty abstract type; the Headers constructor accepts one but never reads it.
 */
package url.parse;

public abstract class Protocol {
}
