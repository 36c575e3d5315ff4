/*
 * SQLite helper for a version 1 database with one table of package names, whose name and single
 * text column come from the Helper's constants. createDatabase or openDatabase make the file and
 * run onCreate on first use, and openDatabase also keeps the handle that query reads.
 */
package telratra.create.camera.block.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

//---------------Database of the camera apps allowed while blocking is on----------------
public class TELRATRA_CAMERA_BLOCK_DatabaseHelper extends SQLiteOpenHelper {
	public SQLiteDatabase database;

	public TELRATRA_CAMERA_BLOCK_DatabaseHelper(Context context) {
		super(context, "camerablock.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No key or unique constraint, so the same package can be stored in more than one row.
		db.execSQL("CREATE TABLE " + TELRATRA_CAMERA_BLOCK_Helper.table + " ("
				+ TELRATRA_CAMERA_BLOCK_Helper.package_column + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Makes the database file and its table when they are not there yet.
	 */
	public void createDatabase() throws IOException {
		// Opening for writing is what makes SQLiteOpenHelper create the file and call onCreate;
		// the handle is dropped, so the database field stays as it was.
		getWritableDatabase();
	}

	public void openDatabase() {
		database = getWritableDatabase();
	}

	/**
	 * Passes every argument to the stored handle; openDatabase must have run first, or database is
	 * null and the call throws.
	 */
	public Cursor query(boolean distinct, String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		return database.query(distinct, table, columns, selection, selectionArgs, groupBy, having,
				orderBy, limit);
	}
}
