/*
 * Keeps the app's settings in one private SharedPreferences file through static setters and
 * getters. Each setter and getter is bound to a fixed key, and each getter also has a fixed
 * default that it returns while the key is unset. Every public method passes through one typed
 * private save or load helper, and all of them use the static prefs handle. So initialize must run
 * with a Context before any of them, or the first call throws a NullPointerException. Writes use
 * apply, so a getter called right after a setter already sees the new value in memory.
 */
package app.door.layout;

import android.content.Context;
import android.content.SharedPreferences;

/*
 * Settings related to the program should be stored here
 */
public class AppPreferences {

    /**
     * Shared by every helper and null until initialize runs; a second initialize call just rebinds
     * it to the file of the same name.
     */
    private static SharedPreferences prefs;
    /**
     * Name of the backing file; opening a name with no file yet gives an empty store, where every
     * getter falls back to its default.
     */
    private static final String PREF_NAME = "dowes_v1.1.0";

    public static void initialize(Context context) {
        // MODE_PRIVATE limits the file to this app; call this before any getter or setter.
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static void saveString(String key, String value) {
        // Each save opens its own editor for a single key; apply updates the in-memory map at once
        // and writes to disk in the background without reporting success or failure.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private static void saveFloat(String key, float value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    private static void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    // getters
    private static String loadString(String key, String defaultVal) {
        SharedPreferences.Editor editor = prefs.edit();
        // The default comes back only when the key is absent. A key stored under another type
        // makes the typed getter throw ClassCastException, so each key must keep the same type in
        // its setter and getter.
        String value = prefs.getString(key, defaultVal);
        editor.apply();
        return value;
    }

    private static int loadInt(String key, int defaultVal) {
        SharedPreferences.Editor editor = prefs.edit();
        int value = prefs.getInt(key, defaultVal);
        editor.apply();
        return value;
    }

    private static float loadFloat(String key, float defaultVal) {
        SharedPreferences.Editor editor = prefs.edit();
        float value = prefs.getFloat(key, defaultVal);
        editor.apply();
        return value;
    }

    private static boolean loadBoolean(String key, boolean defaultVal) {
        SharedPreferences.Editor editor = prefs.edit();
        boolean value = prefs.getBoolean(key, defaultVal);
        editor.apply();
        return value;
    }

    // setters
    public static void setFirstTimeLaunchApp(boolean value) {
        // isFirstTimeLaunchApp defaults to true, so it reads true until this stores false.
        saveBoolean("first_time_launch_app", value);
    }
    public static void setMinReuse(float value) {
        saveFloat("min_reuse", value);
    }
    public static void setRegistered(boolean value) {
        saveBoolean("registered", value);
    }
    public static void setSavedPassword(String value) {
        saveString("savedpassword", value);
    }
    public static void setRememberPassword(boolean value) {
        saveBoolean("remember_pw", value);
    }
    public static void setDeviceId(String value) {
        saveString("deviceid", value);
    }
    public static void setFirstEnabledOption(boolean value) {
        saveBoolean("divdimssa", value);
    }
    public static void setSecondEnabledOption(boolean value) {
        saveBoolean("vsdiddimsash", value);
    }
    public static void setFirstDisabledOption(boolean value) {
        saveBoolean("roayeqgim", value);
    }
    public static void setSecondDisabledOption(boolean value) {
        saveBoolean("datrfginahpp", value);
    }
    public static void setThirdDisabledOption(boolean value) {
        saveBoolean("sssetionhdg", value);
    }
    public static void setWriteOnlyOption(boolean value) {
        saveBoolean("dhfgurhfngj", value);
    }
    public static void setHiddenText(String value) {
        saveString("samnhcteimswda", value);
    }
    public static void setHiddenNullableText(String value) {
        // Paired with getHiddenNullableText, whose null default lets callers tell an unset value
        // from a stored empty string.
        saveString("rkuhyeagm", value);
    }
    public static void setOverwriteQuotationExpired(String value) {
        saveString("overwrite_quotation_expired", value);
    }
    public static void setOverwriteExtraWorks(String value) {
        saveString("overwrite_extra_works", value);
    }
    public static void setOverwriteHardware(String value) {
        saveString("overwrite_hardware", value);
    }
    public static void setOverwriteColor(String value) {
        saveString("overwrite_color", value);
    }
    public static void setLabelDoorName(boolean value) {
        saveBoolean("labeldoorname", value);
    }
    public static void setManualDesign(boolean value) {
        saveBoolean("manual_design", value);
    }
    public static void setCutWidth(float value) {
        saveFloat("cutwidth", value);
    }
    public static void setUserEmail(String value) {
        saveString("user_email", value);
    }
    public static void setSelectedProjectId(String value) {
        saveString("selected_project_id", value);
    }
    public static void setFromTemplate(boolean value) {
        saveBoolean("from_template", value);
    }
    public static void setToggleQ(boolean value) {
        saveBoolean("toggle_q", value);
    }
    public static void setLabelling(boolean value) {
        saveBoolean("labelling", value);
    }
    public static void setDimVisible(boolean value) {
        saveBoolean("dim_visible", value);
    }
    public static void setFsVisible(boolean value) {
        saveBoolean("fs_visible", value);
    }
    public static void setSectionVisible(boolean value) {
        saveBoolean("section_visible", value);
    }
    public static void setToggleV(boolean value) {
        saveBoolean("toggle_v", value);
    }
    // getters
    public static boolean isFirstTimeLaunchApp() {
        return loadBoolean("first_time_launch_app", true);
    }
    public static float getMinReuse() {
        // Unset yields 2000; a stored float is returned as is, with no range check.
        return loadFloat("min_reuse", 2000);
    }
    public static boolean isRegistered() {
        return loadBoolean("registered", false);
    }
    public static String getSavedPassword() {
        return loadString("savedpassword", "");
    }
    public static boolean isRememberPassword() {
        return loadBoolean("remember_pw", false);
    }
    public static String getDeviceId() {
        // Returns null until setDeviceId has stored a value, so callers must handle null.
        return loadString("deviceid", null);
    }
    public static boolean isFirstEnabledOption() {
        return loadBoolean("divdimssa", true);
    }
    public static boolean isSecondEnabledOption() {
        return loadBoolean("vsdiddimsash", true);
    }
    public static boolean isFirstDisabledOption() {
        return loadBoolean("roayeqgim", false);
    }
    public static boolean isSecondDisabledOption() {
        return loadBoolean("datrfginahpp", false);
    }
    public static boolean isThirdDisabledOption() {
        return loadBoolean("sssetionhdg", false);
    }

    public static String getHiddenText() {
        return loadString("samnhcteimswda", "");
    }
    public static String getHiddenNullableText() {
        // Unlike getHiddenText, which defaults to an empty string, this returns null when unset.
        return loadString("rkuhyeagm", null);
    }
    public static String getOverwriteQuotationExpired() {
        // The default is a fixed Vietnamese sentence that applies until an override is saved.
        // Saving an empty string gives empty text rather than bringing the default back, because
        // the default is used only when the key is absent.
        return loadString("overwrite_quotation_expired", "*Báo giá này có hiệu lực trong vòng 15 ngày kể từ ngày gửi khách hàng ghi phía trên.");
    }
    public static String getOverwriteExtraWorks() {
        return loadString("overwrite_extra_works", "*Báo giá này chưa bao gồm các công việc khác như : ");
    }
    public static String getOverwriteHardware() {
        return loadString("overwrite_hardware", "");
    }
    public static boolean isLabelDoorName() {
        return loadBoolean("labeldoorname", false);
    }
    public static boolean isManualDesign() {
        return loadBoolean("manual_design", false);
    }
    public static float getCutWidth() {
        // Unset yields 10; like getMinReuse, the stored float is not range-checked.
        return loadFloat("cutwidth", 10);
    }
    public static boolean isDimVisible() {
        return loadBoolean("dim_visible", true);
    }
    public static boolean isFsVisible() {
        return loadBoolean("fs_visible", false);
    }
    public static boolean isSectionVisible() {
        return loadBoolean("section_visible", false);
    }
    public static boolean getToggleV() {
        // Reads the key setToggleV writes; unset yields true.
        return loadBoolean("toggle_v", true);
    }
    public static String getOverwriteColor() {
        return loadString("overwrite_color", "Màu xám ghi");
    }
    public static int getHiddenNumber() {
        return loadInt("morusiyaf", 0);
    }
    /**
     * The Google account e-mail the user signed in with; support messages carry it to register a
     * licence.
     */
    public static String getRegistrationCode() {
        // Reads the key written by setUserEmail, returning an empty string before that setter has
        // run.
        return loadString("user_email", "");
    }
    public static String getSelectedProjectId() {
        return loadString("selected_project_id", null);
    }
    // true once the experience prompt is not to be shown again
    public static boolean getToggleQ() {
        // Written by setToggleQ; false while unset.
        return loadBoolean("toggle_q", false);
    }
    public static boolean isExperienceCheckboxEnabled() {
        // Unset yields true.
        return loadBoolean("experience_checkbox", true);
    }
    public static boolean isLabelling() {
        return loadBoolean("labelling", false);
    }
    public static int getDrawingType() {
        // Unset yields 0.
        return loadInt("drawing_type", 0);
    }
}
