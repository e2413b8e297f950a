/*
 * Stores per-product flags in one SQLite table, productTb, looked up by the text column pid: an
 * isread flag, an isgivefive flag and a newgainer value. Rows are added through insert. The flags
 * change through the two Update methods, which match on pid. IsRead and IsGiveFive read the flags
 * back for one pid, and they fall back to 0 or an empty list when no row matches. query and
 * queryIsRepeat hand back open cursors over every row.
 */
package com.dalrira.jingpai.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Set only by onCreate and del; close releases it along with the helper's own handle.
	 */
	private SQLiteDatabase db;

	/**
	 * Schema version is 2 and onUpgrade does nothing, so a database created at an older version
	 * keeps its existing table unchanged.
	 */
	public DBHelper(Context context) {
		//CursorFactory设置为null,使用默认值
		super(context, DB_NAME, null, 2);
	}

	private static final String DB_NAME = "product.db";
	private static final String TBL_NAME = "productTb";

	

	/**
	 * pid has no unique constraint, so the same pid can be inserted twice; updates then change
	 * every such row and the reads use the first one returned.
	 */
	private static final String CREATE_TBL = " create table  productTb(_id integer primary key autoincrement,pid text,isread integer,isgivefive integer,newgainer integer) ";

	@Override
	public void onCreate(SQLiteDatabase db) {
		this.db = db;
		db.execSQL(CREATE_TBL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	/**
	 * insert data
	 * 
	 * @param values
	 */
	public void insert(ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		// The keys in values must be column names of productTb; the row id that insert returns is
		// discarded.
		db.insert(TBL_NAME, null, values);
		db.close();
	}

	/**
	 * query all data
	 * 
	 * @return Cursor
	 */
	public Cursor query() {
		SQLiteDatabase db = getWritableDatabase();
		// Returns an open cursor over all columns of every row; the caller must close it, and the
		// database handle stays open.
		return db.query(TBL_NAME, null, null, null, null, null, null);
	}

	/**
	 * query all data
	 * 
	 * @return Cursor
	 */
	public Cursor queryIsRepeat() {
		SQLiteDatabase db = getWritableDatabase();
		// Same rows as query but only the four data columns, without _id.
		return db.query(TBL_NAME, new String[] { "pid", "isread",
				"isgivefive", "newgainer" }, null, null, null, null, null);
	}

	/**
	 * Reuses the handle stored in the db field, reopening it when it is missing or closed, and
	 * deletes every row in the table.
	 */
	public void del() {
		if (db == null || !db.isOpen()) {
			db = getWritableDatabase();
		}
		db.delete(TBL_NAME, null, null);
	}

	
	/**
	 * 设置已晒
	 * @param pid
	 * @param isgivefive
	 * @param newgainer
	 * @return
	 */
	public int UpdateIsGiveFive(String pid, int isgivefive, int newgainer) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("pid", pid);
		cv.put("isgivefive", isgivefive);
		cv.put("newgainer", newgainer);
		String[] args = { pid };
		// Returns the number of rows whose pid matched; 0 means no row exists, and nothing is
		// inserted in that case. Putting pid into cv rewrites it with the same value.
		return db.update(TBL_NAME, cv, "pid=?", args);
	}

	/**
	 * 设置已读
	 * @param pid
	 * @param isread
	 * @return
	 */
	public int UpdateIsRead(String pid, int isread) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("pid", pid);
		cv.put("isread", isread);
		String[] args = { pid };
		return db.update(TBL_NAME, cv, "pid=?", args);

	}

	/**
	 * 查询是否已读
	 * 
	 * @param pid
	 * @return
	 */
	public int IsRead(String pid) {
		int isread = 0;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TBL_NAME, new String[] { "pid", "isread",
				"isgivefive", "newgainer" }, "pid=?", new String[] { pid },
				null, null, null);
		// Only the first matching row is read; with no match the result stays 0.
		if (cursor.moveToFirst()) {
			isread = cursor.getInt(cursor.getColumnIndex("isread"));
		}
		if (cursor != null) {
			cursor.close();
		}
		return isread;
	}

	/**
	 * 查询是否已晒
	 * 
	 * @param pid
	 * @return
	 */
	public List<Integer> IsGiveFive(String pid) {
		List<Integer> list = new ArrayList<Integer>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TBL_NAME, new String[] { "pid", "isread",
				"isgivefive", "newgainer" }, "pid=?", new String[] { pid },
				null, null, null);
		// The list holds isgivefive then newgainer in that order, or is empty when no row has this
		// pid.
		if (cursor.moveToFirst()) { 
			int isgivefive = cursor.getInt(cursor.getColumnIndex("isgivefive"));
			int newgainer = cursor.getInt(cursor.getColumnIndex("newgainer"));
			list.add(isgivefive);
			list.add(newgainer);
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	
	/**
	 * Closes the handle held in the db field, then the helper's own handle.
	 */
	@Override
	public void close () {
		if (db != null) {
			db.close();
		}
		super.close();
	}

}
