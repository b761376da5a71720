/*
 * A runtime exception whose message-only constructor may also hand the message to
 * ErrorReportHandler; the other constructors only pass their arguments to RuntimeException.
 */
package app.facebook.exception;

import java.util.Random;

import errorreport.ErrorReportHandler;
import features.FeatureManager;

public class FacebookException extends RuntimeException {

    public FacebookException() {
    }

    public FacebookException(String message) {
        super(message);

        // Roughly half of the messages are saved as error reports, when that feature is enabled
        Random random = new Random();
        if (null != message && com.facebook.f_2.t()) {
            // nextInt(100) returns 0 to 99 and only 51 to 99 pass, so 49 of every 100 qualifying
            // messages go on to the feature check; any exception while saving is swallowed so the
            // report never disturbs the caller.
            if (random.nextInt(100) > 50) {
                FeatureManager.checkFeature(FeatureManager.Feature.ErrorReport,
                        new FeatureManager.Callback() {
                            @Override
                            public void onCompleted(boolean enabled) {
                                if (enabled) {
                                    try {
                                        ErrorReportHandler.save(message);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        });
            }
        }
    }

    public FacebookException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public FacebookException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Returns only the message, so an exception built without one returns null here.
     */
    @Override
    public String toString() {
        return getMessage();
    }
}
