/*
 * Checks LicenseChecker's licence queries against User records placed in ThisApp.currentUser, with
 * terms set relative to the current clock. The first test feeds records through getUserCallback,
 * which is expected to store each one globally and pass it to the listener given to the
 * constructor; the other tests assign the record directly. Each test builds fresh records with the
 * user helper, and tearDown clears the shared current user so nothing carries into the next test.
 */
package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.common_models.User;

/** The licence rules on the user record and the clock (the server stand-in grants none, so they are set here). */
public class LicenseCheckerTest {
    /**
     * Milliseconds in one day; terms sit a day or more from now, so clock movement during a test
     * cannot change a result.
     */
    private static final long DAY = 86400000L;

    /**
     * Arguments fill the fields in order enabled, purchased, lastSubs, licensed, level, type;
     * lastSubs and licensed are epoch milliseconds.
     */
    private static User user(int enabled, int purchased, long lastSubs, long licensed, int level, int type) {
        User user = new User();
        user.enabled = enabled;
        user.purchased = purchased;
        user.lastSubs = lastSubs;
        user.licensed = licensed;
        user.level = level;
        user.type = type;
        return user;
    }

    @After
    public void tearDown() {
        ThisApp.currentUser = null;
    }

    @Test
    public void lookupStoresTheUserAndANullUserHasNoRights() {
        // A one-slot array lets the lambda record the user the checker hands on, because a local
        // variable cannot be reassigned inside a lambda.
        User[] handed = new User[1];
        LicenseChecker checker = new LicenseChecker(u -> handed[0] = u);
        User loaded = user(1, 1, 1, System.currentTimeMillis() + DAY, 1, 1);
        checker.getUserCallback().onSuccess(loaded);
        assertEquals(loaded, ThisApp.currentUser);
        assertEquals(loaded, handed[0]);
        assertTrue(LicenseChecker.isLicensed());

        // A null load must reach the listener as null and leave every check false.
        checker.getUserCallback().onSuccess(null);
        assertNull(handed[0]);
        assertFalse(LicenseChecker.isActivated() || LicenseChecker.isLicenseValid() || LicenseChecker.isLicensed()
                || LicenseChecker.isPremium() || LicenseChecker.hasFullAccess() || LicenseChecker.isSubscriptionActive());
    }

    @Test
    public void runningTermOnABoughtLicence() {
        long now = System.currentTimeMillis();
        // With level 0 and type 0 the user is licensed but neither premium nor full access; the
        // same term with level 2 and type 1 below adds both.
        ThisApp.currentUser = user(1, 1, now - DAY, now + 30 * DAY, 0, 0);
        assertTrue(LicenseChecker.isLicensed());
        assertFalse(LicenseChecker.isPremium());
        assertFalse(LicenseChecker.hasFullAccess());
        ThisApp.currentUser = user(1, 1, now - DAY, now + 30 * DAY, 2, 1);
        assertTrue(LicenseChecker.isPremium());
        assertTrue(LicenseChecker.hasFullAccess());
    }

    @Test
    public void endedTermNoPurchaseOrDisabledAccount() {
        long now = System.currentTimeMillis();
        // The term ended a day ago: the licence stays valid while the subscription and licensed
        // checks fail, so licensed needs a running term.
        ThisApp.currentUser = user(1, 1, now - 40 * DAY, now - DAY, 2, 1);
        assertTrue(LicenseChecker.isLicenseValid());
        assertFalse(LicenseChecker.isSubscriptionActive());
        assertFalse(LicenseChecker.isLicensed());
        assertFalse(LicenseChecker.isPremium());

        // purchased 0 with a running term: the subscription is active but the licence is not
        // valid, so licensed also needs the purchase.
        ThisApp.currentUser = user(1, 0, now - DAY, now + 30 * DAY, 2, 1);
        assertTrue(LicenseChecker.isSubscriptionActive());
        assertFalse(LicenseChecker.isLicenseValid());
        assertFalse(LicenseChecker.isLicensed());

        // enabled 0 alone fails activation, and with it licensed.
        ThisApp.currentUser = user(0, 1, now - DAY, now + 30 * DAY, 2, 1);
        assertFalse(LicenseChecker.isActivated());
        assertFalse(LicenseChecker.isLicensed());
    }
}
