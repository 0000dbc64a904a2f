/*
 * Builds storage locations and tracks the name of the latest share image. Directory choices switch
 * at API 30: LoveCounter moves into the app data directory, and the external root becomes the
 * public Documents folder. newShareImageName stores a timestamped name in preferences and returns
 * it. deleteShareImage reads that same name back, so it removes only the JPEG from the most recent
 * share.
 */
package app.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.Date;

public class StoragePaths {
	public static String getLoveCounterDir(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			// From API 30 on, the path lies under the app's own data directory.
			return new File(seldavio.lovecounter.love_h.App.getInstance().getDataDir(), "LoveCounter").getAbsolutePath();
		} else {
			return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/LoveCounter").getAbsolutePath();
		}
	}

	public static File getExternalRoot(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
		} else {
			return Environment.getExternalStorageDirectory();
		}
	}

	public static String getShareImageName(Context context){
		SharedPreferences preferences = AppPrefs.getPrefs(context);
		// Before any share has happened, the default "share_image" is returned.
		return preferences.getString("share_image", "share_image");
	}

	public static String getBackgroundPath(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			return "//files//Background//";
		}
		return "/files/Background/";
	}

	public static String getGalleryPath(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			return "//files//Gallery//";
		}
		return "/files/Gallery/";
	}

	public static String getProfilePath(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			return "//files//Profil//";
		}
		return "/files/Profil/";
	}

	public static String newShareImageName(Context context){
		SharedPreferences.Editor editor = AppPrefs.getPrefs(context).edit();
		editor.putString("share_image", "share_image_"+new Date().getTime());
		editor.apply();
		// apply writes to disk later, but the in-memory preferences already hold the new value.
		// Reading it back therefore gives the fresh name, "share_image_" followed by the
		// millisecond time.
		return getShareImageName(context);
	}

	public static void deleteShareImage(Context context){
		try
		{
			File extFileRoot = StoragePaths.getExternalRoot();
			File dir = new File(extFileRoot + "/" +"LoveCounter/Share/");
			// The folder and .jpg suffix match those shareView writes, so the names line up.
			File shareFile = new File(dir, StoragePaths.getShareImageName(context) + ".jpg");

			if(shareFile.exists())
				if (shareFile.delete())
					Logger.logError("Birthday_Act", "share_image.deleted");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
