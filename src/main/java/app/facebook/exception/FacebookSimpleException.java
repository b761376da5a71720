/*
 * Adds no state; the message constructor goes through FacebookException's reporting path.
 */
package app.facebook.exception;

public class FacebookSimpleException extends FacebookException {
    public FacebookSimpleException() {
    }

    public FacebookSimpleException(String message) {
        super(message);
    }
}
