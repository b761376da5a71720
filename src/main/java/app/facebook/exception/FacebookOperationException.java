/*
 * Adds only a message constructor, which runs FacebookException's message-reporting path.
 */
package app.facebook.exception;

public class FacebookOperationException extends FacebookException {

    public FacebookOperationException(String message) {
        super(message);
    }

}
