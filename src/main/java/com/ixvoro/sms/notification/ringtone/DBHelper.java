/*
 * Stores downloaded ringtone details in one SQLite table in ring.db and reads them back as
 * Ringtone_Model objects. insertRingtone writes one row per call, and getAllRingtones returns
 * every row in table order; the downloaded-list screen uses it to fill its list.
 */
package com.ixvoro.sms.notification.ringtone;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper
{
    public static final String DATABASE_NAME = "ring.db";
    public static final String RINGTONE_TABLE_NAME = "Ringtone";

    public DBHelper(Context context)
    {
        super(context, DATABASE_NAME , null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // The id column is an integer primary key, so SQLite fills it with a new row id whenever
        // an insert leaves it out, as insertRingtone does.
        db.execSQL("create table "+RINGTONE_TABLE_NAME+" (id integer primary key, name text,path text,size text, artist text,album text)" );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // A version change discards every saved row before the table is rebuilt empty.
        db.execSQL("DROP TABLE IF EXISTS "+RINGTONE_TABLE_NAME);
        onCreate(db);
    }

    // insert data in database
    public boolean insertRingtone (Ringtone_Model rt)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", rt.Name);
        contentValues.put("path", rt.Path);
        contentValues.put("size", rt.Size);
        contentValues.put("artist", rt.Artist);
        contentValues.put("album", rt.A_name);

        db.insert(RINGTONE_TABLE_NAME, null, contentValues);
        return true;
    }

    //get all data from database
    public ArrayList<Ringtone_Model> getAllRingtones()
    {

        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<Ringtone_Model> array_list = new ArrayList<Ringtone_Model>();

        Cursor res =  db.rawQuery( "select * from "+RINGTONE_TABLE_NAME, null );
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop body
        // never runs and an empty list is returned.
        res.moveToFirst();

        while(res.isAfterLast() == false){
            Ringtone_Model rt = new Ringtone_Model();
            // The stored id is not read back; every returned model carries 0.
            rt.id = 0;
            rt.Name= res.getString(res.getColumnIndex("name"));
            rt.A_name= res.getString(res.getColumnIndex("album"));
            rt.Artist= res.getString(res.getColumnIndex("artist"));
            rt.Path= res.getString(res.getColumnIndex("path"));
            rt.Size= res.getString(res.getColumnIndex("size"));

            array_list.add(rt);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }
}
