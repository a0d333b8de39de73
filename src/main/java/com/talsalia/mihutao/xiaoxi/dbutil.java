/*
 * Reads and writes xiaox rows through a MyOpenHelper kept in a static field. Each constructor call
 * replaces that helper, and the static delete and deleteAll use whichever helper was last set. An
 * instance must therefore be built before either static call, or the null helper throws
 * NullPointerException.
 */
package com.talsalia.mihutao.xiaoxi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class dbutil {

	private static MyOpenHelper dbOpenHelper;

	public dbutil(Context context) {
		
		dbOpenHelper = new MyOpenHelper(context);
	}
	
	/**
	 * _id is filled by autoincrement. On failure insert returns -1, and nothing beyond skipping
	 * the log happens.
	 */
	public void save(XiaoXi person) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("title", person.getTitle());
		values.put("msg2", person.getMsg2());
		values.put("time", person.getTime());
		long i = db.insert("xiaox", null, values);
		if (i > 0) {
			Log.e("消息", "插入成功");
		}

	}

	/**
	 * Rows come newest first, but time is compared as text, so time strings must sort lexically in
	 * date order. Returns an empty list when there are no rows.
	 */
	public List<XiaoXi> find() {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("xiaox", null, null, null, null, null, "time DESC");
		List<XiaoXi> list = new ArrayList<XiaoXi>();
		if (cursor != null && cursor.getCount() > 0) {
			String title;
			String time;
			String id;
			String msg2;
			while (cursor.moveToNext()) {
				 title=cursor.getString(cursor.getColumnIndex("title"));
				 msg2=cursor.getString(cursor.getColumnIndex("msg2"));
				 time=cursor.getString(cursor.getColumnIndex("time"));
				 // _id is read as a string to fit the XiaoXi constructor; delete parses it back to
				 // a number.
				 id=cursor.getString(cursor.getColumnIndex("_id"));
				XiaoXi xiaoxi = new XiaoXi(title,msg2, time, id);

				list.add(xiaoxi);
			}

			cursor.close();
			return list;
		}
		cursor.close();
		return list;
	}
	
	/**
	 * A non-numeric id throws NumberFormatException, and a negative id skips the delete and
	 * returns 0. The string id itself is bound to the placeholder. Since _id is the primary key,
	 * the count is 0 or 1, and the database is closed afterwards.
	 */
	public static int delete(String id){  
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();  
        int count = 0; 
        int m=Integer.parseInt(id);
        if (m>=0) {
        String where = String.format("%s=?", "_id");  
        String[] whereValues = {id};      
        try {  
             count = db.delete("xiaox", where, whereValues);  
        } catch (Exception e) {  
            db.close();  
        } finally{  
            if (db != null)  
                db.close();   
        }
        }
        return count;          
    }
	/**
	 * A null where clause removes every row and returns how many were removed; if delete throws,
	 * the count stays 0.
	 */
	public static int deleteAll(){  
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();  
        int count = 0;       
           
        try {  
             count = db.delete("xiaox", null, null);  
        } catch (Exception e) {  
            db.close();  
        } finally{  
            if (db != null)  
                db.close();   
        }  
        return count;         
    }
	
}
