/*
 * Opens xiaoxi.db at schema version 5 with one table, xiaox, holding text columns title, msg2 and
 * time plus an autoincrement _id.
 */
package com.talsalia.mihutao.xiaoxi;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyOpenHelper extends SQLiteOpenHelper {

	public MyOpenHelper(Context context) {
		super(context, "xiaoxi.db", null, 5);
	}

	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table xiaox(_id integer primary key autoincrement,title varchar(30),msg2 varchar(200),time varchar(30))");
	}
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Adds msg2 only where an older table lacks it.
		Cursor cursor = db.rawQuery("select * from xiaox limit 0", null);
		if (cursor.getColumnIndex("msg2") < 0)
			db.execSQL("alter table xiaox add msg2 varchar(200)");
		cursor.close();
		
	}
}
