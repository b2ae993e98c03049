/*
 * Supplies a shared empty Option, though the public constructor permits more instances.
 */
package app.option;

public final class AbsentOption extends Option {
    public static final AbsentOption ABSENT = new AbsentOption();

    public AbsentOption() {
        super(true, null);
    }
}
