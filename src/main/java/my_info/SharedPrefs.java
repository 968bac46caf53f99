package my_info;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Public class SharedPrefs for store or get my data in SharedPreferences.
 */

public class SharedPrefs {

    Context context;

    /**
     * Public constructor of this class, keeping the context used to open the preferences.
     */
    public SharedPrefs(Context context) {
        // No null check is made here, so a null context fails only at the first getPreferences
        // call.
        this.context = context;
    }


    //SharedPreferences...

    /**
     * The preferences variable is of type SharedPreferences.
     * it is a value which initialized by the return value (getSharedPreferences("Prefs", Context.MODE_PRIVATE))
     */
    SharedPreferences preferences;

    /**
     * Public getPreferences function is a method which return a SharedPreferences.
     */
    public SharedPreferences getPreferences() {
        // The field is reassigned on every call, so each getter and saver reopens the same private
        // file named "Prefs", and every key in this class shares that one file.
        return preferences = context.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
    }


    //First run...

    /**
     * SaveFirstRun is a method which save data of FirstRun (Boolean value);
     */
    public void saveFirstRun(boolean firstRun) {
        SharedPreferences.Editor editor = getPreferences().edit();
        // Stored key names must stay unchanged, because renaming one leaves values saved under the
        // old name unreadable.
        editor.putBoolean("FirstRun", firstRun);
        // apply() writes to disk in the background and returns at once; a read made later through
        // getPreferences in the same process already sees the new value.
        editor.apply();
    }


    /**
     * Public method for get data of FirstRun (true - false) from SharedPreferences :)
     */
    public boolean isFirstRun() {
        // Defaults to true while the key has never been written, so the first launch reports true
        // until saveFirstRun(false) is called.
        return getPreferences().getBoolean("FirstRun", true);
    }


    /**
     * SavePhoneNumber is a method which save a value in the SharedPreferences;
     */
    public void savePhoneNumber(String phoneNumber) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("PhoneNumber", phoneNumber);
        editor.apply();
    }


    /**
     * Public method for get data (PhoneNumber value) from SharedPreferences :)
     */
    public String getPhoneNumber() {
        // An unset key and a saved empty string both come back as "", so callers cannot tell them
        // apart. Passing null to putString removes the key, which also reads back as "".
        return getPreferences().getString("PhoneNumber", "");
    }


    /**
     * SaveUserName is a method which save a value in the SharedPreferences;
     */
    public void saveUserName(String userName) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("UserName", userName);
        editor.apply();
    }


    /**
     * Public method for get data (UserName value) from SharedPreferences :)
     */
    public String getUserName() {
        return getPreferences().getString("UserName", "");
    }


    //Province Method...

    /**
     * SaveProvince is a method which save a value in the SharedPreferences;
     */
    public void saveProvince(String province) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("Province", province);
        editor.apply();
    }


    /**
     * Public method for get data (Province value) from SharedPreferences :)
     */
    public String getProvince() {
        return getPreferences().getString("Province", "");
    }


    //Section and Field of Study Method...

    /**
     * SaveSection is a method which save a value in the SharedPreferences;
     */
    public void saveSection(String section) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("Section", section);
        editor.apply();
    }


    /**
     * Public method for get data (Section value) from SharedPreferences :)
     */
    public String getSection() {
        return getPreferences().getString("Section", "");
    }


    /**
     * SaveFieldOfStudy is a method which save a value in the SharedPreferences;
     */
    public void saveFieldOfStudy(String fieldOfStudy) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("FieldOfStudy", fieldOfStudy);
        editor.apply();
    }


    /**
     * Public method for get data (FieldOfStudy value) from SharedPreferences :)
     */
    public String getFieldOfStudy() {
        return getPreferences().getString("FieldOfStudy", "");
    }


    //Id and Name of Book Method...

    /**
     * SaveBookId is a method which save a value in the SharedPreferences;
     */
    public void saveBookId(int bookId) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt("BookId", bookId);
        editor.apply();
    }


    /**
     * Public method for get data (BookId value) from SharedPreferences :)
     */
    public int getBookId() {
        // A missing BookId reads as 0, the same as a saved 0.
        return getPreferences().getInt("BookId", 0);
    }


    /**
     * SaveBookName is a method which save a value in the SharedPreferences;
     */
    public void saveBookName(String bookName) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("BookName", bookName);
        editor.apply();
    }


    /**
     * Public method for get data (BookName value) from SharedPreferences :)
     */
    public String getBookName() {
        return getPreferences().getString("BookName", "");
    }


    //Shabak method...

    /**
     * SaveShabak is a method which save a value in the SharedPreferences;
     */
    public void saveShabak(String shabak) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("Shabak", shabak);
        editor.apply();
    }


    /**
     * Public method for get data (Shabak value) from SharedPreferences :)
     */
    public String getShabak() {
        return getPreferences().getString("Shabak", "");
    }


    //Date...

    /**
     * SaveDate is a method which save a value in the SharedPreferences;
     */
    public void saveDate(String date) {
        SharedPreferences.Editor editor = getPreferences().edit();
        // The stored key is "mDate", not "Date", and getDate must read the same name.
        editor.putString("mDate", date);
        editor.apply();
    }


    /**
     * Public method for get data (Date value) from SharedPreferences :)
     */
    public String getDate() {
        // Unlike the other strings, this falls back to a fixed date string rather than "" when
        // nothing has been saved.
        return getPreferences().getString("mDate", "1399/01/01");
    }



    //TodayList...

    /**
     * SaveTodayTopicCount is a method which save a value in the SharedPreferences;
     */
    public void saveTodayTopicCount(int todayTopicCount) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt("TodayTopicCount", todayTopicCount);
        editor.apply();
    }


    /**
     * Public method for get data (TodayTopicCount value) from SharedPreferences :)
     */
    public int getTodayTopicCount() {
        // Reads 0 until a count is saved, and a saved count persists across launches until it is
        // overwritten.
        return getPreferences().getInt("TodayTopicCount", 0);
    }



    /**
     * SaveTodayAnswerCount is a method which save a value in the SharedPreferences;
     */
    public void saveTodayAnswerCount(int todayAnswerCount) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt("TodayAnswerCount", todayAnswerCount);
        editor.apply();
    }


    /**
     * Public method for get data (TodayAnswerCount value) from SharedPreferences :)
     */
    public int getTodayAnswerCount() {
        return getPreferences().getInt("TodayAnswerCount", 0);
    }

}
