/*
 * Stores login, premium and first-run state in the SharedPreferences returned by AppPrefs, through
 * one editor created in the constructor and reused by every setter. Each setter puts its keys and
 * calls apply, so getters on the same prefs see the new values at once while the disk write
 * happens in the background. Getters fall back to defaults when a key is absent.
 */
package app.session;

import android.content.Context;
import android.content.SharedPreferences;

import app.dialog.AppPrefs;
import app.dialog.Logger;

import seldavio.lovecounter.R;

public class AccountStore {
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Context context;


    public AccountStore(Context context){
        this.prefs= AppPrefs.getPrefs(context);
        this.editor=this.prefs.edit();
        this.context=context;

    }

    public void setFirstRunDone() {
        this.editor.putBoolean("isfirst", false);
        this.editor.apply();
    }


    public void saveLogin(boolean isLoggedIn, String token, String language) {
        this.editor.putBoolean("isLoggedIn", isLoggedIn);
        this.editor.putString("fcmid", token);
        this.editor.putString("language", language);
        this.editor.apply();
        Logger.logError("SessionManager","User login session modified!");
    }
    public void savePremium(boolean premium, String premium_email, String premium_license, String orderid, String premium_finish) {
        // The key is spelled ispreium here and in isPremium; both must change together or the flag
        // reads as false.
        this.editor.putBoolean("ispreium", premium);
        this.editor.putString("premium_email", premium_email);
        this.editor.putString("premium_lisans", premium_license);
        this.editor.putString("premium_orderid", orderid);
        this.editor.putString("premium_finish", premium_finish);
        this.editor.apply();
        Logger.logError("SessionManager","User premuim session modified!");
    }

    public String getPremiumTitle() {
       // Until setPremiumTitle runs, the title falls back to the app_name string resource, read
       // through the stored context.
       return prefs.getString("premium_title", this.context.getResources().getString(R.string.app_name));
    }
    public void setPremiumTitle(String product_title) {
        this.editor.putString("premium_title", product_title);
        this.editor.apply();
    }


    public boolean isPremium() {
        return prefs.getBoolean("ispreium", false);
    }
    public boolean isLoggedIn() {
        return prefs.getBoolean("isLoggedIn", false);
    }
    public boolean isFirstRun() {
        // Defaults to true, so a fresh install counts as a first run until setFirstRunDone stores
        // false.
        return prefs.getBoolean("isfirst", true);
    }

    public String getPremiumFinish() {
        return prefs.getString("premium_finish", "");
    }

    public String getPremiumLicense() {
     return prefs.getString("premium_lisans", "");
    }

    public String getFcmId() {
       return prefs.getString("fcmid", "");
    }
}
