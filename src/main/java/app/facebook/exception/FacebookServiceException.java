/*
 * Carries an e_2 value beside the message; its constructor goes through FacebookException's
 * reporting path.
 */
package app.facebook.exception;

import com.facebook.e_2;

public class FacebookServiceException extends FacebookException {
    private final e_2 error;

    public FacebookServiceException(e_2 error, String message) {
        super(message);
        this.error = error;
    }

    public final e_2 getError() {
        return error;
    }

    /**
     * Builds its text from four accessors of the stored error, labelled as in the literal; the
     * message argument is not used.
     */
    @Override
    public final String toString() {
        return "{FacebookServiceException: " +
                "httpResponseCode: " + error.h() +
                ", facebookErrorCode: " + error.c() +
                ", facebookErrorType: " + error.e() +
                ", message: " + error.d() +
                "}";
    }

}
