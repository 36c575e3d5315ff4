package telratra.create.camera.block.util;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import telratra.create.camera.block.R;
import telratra.create.camera.block.model.TELRATRA_CAMERA_BLOCK_App;

//----------------Contains all the basic general methods used in app----------------------------
public class TELRATRA_CAMERA_BLOCK_Helper {
	public static void show(Context con, String s) {
		Toast.makeText(con, s, Toast.LENGTH_SHORT).show();
	}

	public static void showLog(String s) {
		System.out.println("AAA : " + s);
	}

	//-----------------get all launcher apps which request any permissions----------------------------	
	public static void loadLauncherApps(Context con) {
		// Both lists are rebuilt from scratch on every call. Only packages that request at least
		// one permission are kept, and each package only once.
		TELRATRA_CAMERA_BLOCK_Constant.applist.clear(); // to contain data of all apps.
		TELRATRA_CAMERA_BLOCK_Constant.packagenames.clear(); // to check whether the app is already in the list or not.

		// MAIN plus LAUNCHER returns every launcher activity, so one package can appear several
		// times in this result.
		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		final List<ResolveInfo> pkgAppsList = con.getPackageManager().queryIntentActivities(mainIntent, 0);

		for (ResolveInfo app : pkgAppsList) {
			TELRATRA_CAMERA_BLOCK_App appData = new TELRATRA_CAMERA_BLOCK_App();
			PackageInfo packageInfo = null;
			PackageManager pm = con.getPackageManager();
			ApplicationInfo ai = null;
			
			//------------get packageInfo and ApplicationInfo---------------
			try {
				packageInfo = con.getPackageManager().getPackageInfo(app.activityInfo.packageName, PackageManager.GET_PERMISSIONS);
				ai = pm.getApplicationInfo(packageInfo.packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				if (packageInfo == null) continue; // the package is gone, e.g. uninstalled during the scan
			}
			
			//-----------set app name-------------
			String appName = (String) (ai != null ? pm.getApplicationLabel(ai) : "???");
			appData.setAppname(appName);
			
			//------------set package name--------------
			appData.setPname(packageInfo.packageName);
			
			//------------set app icon----------------
			try {
				appData.setIcon(con.getPackageManager().getApplicationIcon(
						packageInfo.packageName));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			//-------------set all permissions in array---------------
			appData.setPermissions(packageInfo.requestedPermissions);
			
			//---------add app with requested permissions, once per package--------------
			if (packageInfo.requestedPermissions != null
					&& !TELRATRA_CAMERA_BLOCK_Constant.packagenames.contains(packageInfo.packageName)) { 
				TELRATRA_CAMERA_BLOCK_Constant.packagenames.add(packageInfo.packageName);
				TELRATRA_CAMERA_BLOCK_Constant.applist.add(appData);
			}
		}

	}

	//---------------purify provided apps and add the ones with android.permission.CAMERA in another variable----------------
	public static void purify(Context con) {
		// Rebuilds appcamera and name from applist, so loadLauncherApps() must run first. Every
		// applist entry has a non-null permission array, which the inner loop relies on. The copies
		// carry no permissions.
		TELRATRA_CAMERA_BLOCK_Constant.appcamera.clear();
		TELRATRA_CAMERA_BLOCK_Constant.name.clear();
		for (int i = 0; i < TELRATRA_CAMERA_BLOCK_Constant.applist.size(); i++) {
			for (int j = 0; j < TELRATRA_CAMERA_BLOCK_Constant.applist.get(i).getPermissions().length; j++) {
				if (TELRATRA_CAMERA_BLOCK_Constant.applist.get(i).getPermissions()[j].equals(Manifest.permission.CAMERA)) {
					TELRATRA_CAMERA_BLOCK_App data = new TELRATRA_CAMERA_BLOCK_App();
					data.setAppname(TELRATRA_CAMERA_BLOCK_Constant.applist.get(i).getAppname());
					data.setPname(TELRATRA_CAMERA_BLOCK_Constant.applist.get(i).getPname());
					data.setIcon(TELRATRA_CAMERA_BLOCK_Constant.applist.get(i).getIcon());
					data.setPermissions(null);
					TELRATRA_CAMERA_BLOCK_Constant.name.add(TELRATRA_CAMERA_BLOCK_Constant.applist.get(i).getAppname());
					TELRATRA_CAMERA_BLOCK_Constant.appcamera.add(data);
					System.out.println("HHH : Permissions found >> " + TELRATRA_CAMERA_BLOCK_Constant.applist.get(i).getAppname());
				}

			}
		}
	}

	///-------------fetch package names from block apps table in db-------------------
	public static String table = "app", package_column = "package";

	/**
	 * Returns every package name in the app table, in cursor order; an empty table gives an empty
	 * list. A failed createDatabase is only reported as a toast before the open.
	 */
	public static ArrayList<String> dbData(Context con) {
		ArrayList<String> data = new ArrayList<String>();
		TELRATRA_CAMERA_BLOCK_DatabaseHelper dbhelper = new TELRATRA_CAMERA_BLOCK_DatabaseHelper(con);
		try {
			dbhelper.createDatabase();
		} catch (IOException e) {
			TELRATRA_CAMERA_BLOCK_Helper.show(con, e.toString());
		}
		dbhelper.openDatabase();
		Cursor c = dbhelper.query(false, table, new String[] { package_column }, null, null, null, null, null, null);
		// On a fresh cursor moveToNext lands on the first row, so each row is read once and an
		// empty result adds nothing.
		if (c.moveToNext()) {
			do {
				data.add(c.getString(0));
			} while (c.moveToNext());

		}
		c.close();
		dbhelper.close();
		return data;

	}

	//-----------------insert package name in block apps table--------------
	public static void insertApp(Context con,String packagename) {
		TELRATRA_CAMERA_BLOCK_DatabaseHelper dbhelper = new TELRATRA_CAMERA_BLOCK_DatabaseHelper(con);
		try {
			dbhelper.createDatabase();
		} catch (IOException e) {
			TELRATRA_CAMERA_BLOCK_Helper.show(con, e.toString());
		}
		dbhelper.openDatabase();
		ContentValues cv = new ContentValues();
		cv.put(package_column, packagename);
		// Each call inserts one row, with no check for a row that already holds this package.
		dbhelper.database.insert(table, null, cv);
		dbhelper.close();
	}

	//-----------------delete package name from block apps table--------------
	public static void deleteApp(Context con,String packagename) {
		TELRATRA_CAMERA_BLOCK_DatabaseHelper dbhelper = new TELRATRA_CAMERA_BLOCK_DatabaseHelper(con);
		try {
			dbhelper.createDatabase();
		} catch (IOException e) {
			TELRATRA_CAMERA_BLOCK_Helper.show(con, e.toString());
		}
		dbhelper.openDatabase();
		String whereClause = package_column + "=?";
		// Removes every row with this package name, so repeated inserts are all undone at once.
		dbhelper.database.delete(table, whereClause, new String[] { packagename });
		dbhelper.close();
	}

	//-------------to rate app---------------
	public static void rate(Context mActivity) {
		// market: opens the store app; when nothing handles it startActivity throws and the web
		// page is opened instead.
		try {
			mActivity.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("market://details?id="
							+ mActivity.getPackageName())));
		} catch (Exception e) {
			mActivity.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ mActivity.getPackageName())));
		}
	}

	//-------------------to share app----------
	public static void share(Context activity) {
		// Any failure while building or launching the chooser is swallowed.
		try {
			//Sharing intent
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT,"Have a look at Camera Blocking app ");
			intent.putExtra(Intent.EXTRA_TEXT,
					"Hey Check out this new Camera Blocking App - "
							+ activity.getString(R.string.app_name)
							+ " \nAvailable on Google play store,You can also download it from \""
							+ "https://play.google.com/store/apps/details?id="
							+ activity.getPackageName() + "\"");
			activity.startActivity(Intent.createChooser(intent, "Share via"));
		} catch (Exception e) {
		}
	}
}
