package billing;

import app.network.ApiClient;

import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.common_models.User;

/**
 * Licence state of the signed-in account. The user record the server returns (get-user) is stored
 * in ThisApp.currentUser, and every check is derived from that record and the clock alone:
 * <ul>
 *   <li>enabled: 1 when the account is activated;</li>
 *   <li>purchased: number of licences bought for the account;</li>
 *   <li>lastSubs: time (ms) of the last subscription, 0 when there was none;</li>
 *   <li>licensed: time (ms) the licence runs until;</li>
 *   <li>level: premium level, 0 for none;</li>
 *   <li>type: account type, 0 for a trial account.</li>
 * </ul>
 * With no user loaded every check answers false.
 */
public class LicenseChecker {

    public interface LicenseCallback {
        /** user is null when the server knows no account for the session's e-mail. */
        void onUserLoaded(User user);
    }

    private final LicenseCallback callback;

    public LicenseChecker(LicenseCallback callback) {
        this.callback = callback;
    }

    /**
     * The lookup answer: stores the user as ThisApp.currentUser and hands it on. A failed lookup
     * changes nothing and reports nothing.
     */
    public ApiClient.UserLookupCallback getUserCallback() {
        return new ApiClient.UserLookupCallback() {
            @Override
            public void onSuccess(User data) {
                ThisApp.currentUser = data;
                callback.onUserLoaded(data);
            }

            @Override
            public void onError(int code, String message) {
            }
        };
    }

    /** The account has been activated. */
    public static boolean isActivated() {
        User user = ThisApp.currentUser;
        return user != null && user.enabled == 1;
    }

    /** An activated account with a licence bought for it. */
    public static boolean isLicenseValid() {
        User user = ThisApp.currentUser;
        return isActivated() && user.purchased > 0;
    }

    /** A subscription was taken out and its licence term has not yet ended. */
    public static boolean isSubscriptionActive() {
        User user = ThisApp.currentUser;
        return isActivated() && user.lastSubs > 0 && user.licensed > System.currentTimeMillis();
    }

    /** A valid licence whose term is running. */
    public static boolean isLicensed() {
        return isLicenseValid() && isSubscriptionActive();
    }

    /** Licensed at a premium level. */
    public static boolean isPremium() {
        return isLicensed() && ThisApp.currentUser.level > 0;
    }

    /** Licensed on an account other than a trial one. */
    public static boolean hasFullAccess() {
        return isLicensed() && ThisApp.currentUser.type != 0;
    }
}
