/*
 * Empty abstract type; HttpUrl's constructor accepts one but never reads it.
 */
package url.parse;

public abstract class Authority {
}
