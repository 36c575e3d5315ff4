/*
 * Static helpers that each read or write one typed value under a key in a named SharedPreferences
 * file opened in private mode. Every call fetches the preferences again, so no state is kept
 * between calls. Missing keys read as false, 0, 0 or "Default", depending on the type.
 */
package telratra.create.camera.block.util;

import android.content.Context;
import android.content.SharedPreferences;

public class TELRATRA_CAMERA_BLOCK_Sp {
  public static void saveBoolean(Context con,String prefname, String name,
                                 Boolean bool) {
    SharedPreferences pref = con.getSharedPreferences(prefname,
            Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();
    editor.putBoolean(name, bool);
    // commit writes synchronously, so a get that follows sees the new value.
    editor.commit();
  }

  public static Boolean getBoolean(Context con,String prefname,
                                   String name) {
    SharedPreferences pref = con.getSharedPreferences(prefname,
            Context.MODE_PRIVATE);
    // Returns false when the key has never been saved.
    return pref.getBoolean(name, false);
  }



  public static void saveInt(Context con,String prefname, String name, int value) {
    SharedPreferences pref = con.getSharedPreferences(prefname,
            Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();
    editor.putInt(name, value);
    editor.commit();
  }
  public static int getInt(Context con,String prefname,
                           String name) {
    SharedPreferences pref = con.getSharedPreferences(prefname,
            Context.MODE_PRIVATE);
    // Returns 0 for a missing key, so callers treat an unset flag the same as a stored 0.
    return pref.getInt(name, 0);
  }

  public static void saveLong(Context con,String prefname, String name,
                              Long value) {
    SharedPreferences pref = con.getSharedPreferences(prefname,
            Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();
    // The value is a boxed Long, so passing null throws NullPointerException when it is unboxed.
    editor.putLong(name, value);
    editor.commit();
  }
  public static Long getLong(Context con,String prefname,
                             String name) {
    SharedPreferences pref = con.getSharedPreferences(prefname,
            Context.MODE_PRIVATE);
    // The default 0 is boxed, so a missing key gives 0 and never null.
    return pref.getLong(name, 0);
  }

  public static void saveString(Context con, String prefname, String name,
                                String string) {
    SharedPreferences pref = con.getSharedPreferences(prefname,
            Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();
    editor.putString(name, string);
    editor.commit();
  }
  public static String getString(Context con, String prefname,
                                 String name) {
    SharedPreferences pref = con.getSharedPreferences(prefname,
            Context.MODE_PRIVATE);
    // Returns the literal "Default" for a missing key, so an unset value cannot be told apart from
    // a stored "Default".
    return pref.getString(name, "Default");
  }

}
