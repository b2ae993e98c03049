/*
 * Runs FeedbackLog.init once, on class initialization, for example on first PLACEHOLDER access.
 */
package app.logging;

import app.util.FeedbackLog;

public abstract class Logging {

    static {
        FeedbackLog.init("log", "block.txt", false);
    }

    public static final Placeholder PLACEHOLDER = new Placeholder(null);
}
