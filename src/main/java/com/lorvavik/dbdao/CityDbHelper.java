/*
 * Opens the app's local SQLite file and creates its schema. The tables hold city lists, city
 * history, messages, staff, entries, protocols, employees, completion flags and work addresses.
 * getInstance hands out one shared helper, and DaoConfig both opens the database through it and
 * locks on it, so those queries run one at a time.
 */
package com.lorvavik.dbdao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CityDbHelper extends SQLiteOpenHelper {

    private static final String DBNAME = "zzcity.db";

    /**
     * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade, not
     * onCreate, when an existing file is older.
     */
    private static final int DBVERSION = 2;

    private static CityDbHelper mInstance;

    public CityDbHelper(Context context) {
        super(context, DBNAME, null, DBVERSION);
    }

    /**
     * Synchronized so two threads cannot both see null and build two helpers; the context from the
     * first call is the one kept.
     */
    public synchronized static CityDbHelper getInstance(Context context) {

        if(mInstance == null) {
            mInstance = new CityDbHelper(context);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matters: DaoConfig reads by index, with _id at 0, areaName at 1, areaId at
        // 2 and pinyi at 3.
        db.execSQL("create table mycity(_id integer primary key autoincrement,areaName varchar(50),areaId varchar(50),pinyi varchar(50));");
        // date stores System.currentTimeMillis() as text, so sorting on it is text order. That
        // matches time order as long as every value has the same number of digits, e.g.
        // "1700000000000" sorts above "1600000000000".
        db.execSQL("create table hiscity(_id integer primary key autoincrement,areaName varchar(50),areaId varchar(50),pinyi varchar(50),date varchar(50));");
        db.execSQL("create table province(_id integer primary key autoincrement,areaName varchar(50),areaId varchar(50),pinyi varchar(50),date varchar(50));");
        // The first three tables lack "if not exists", and that is harmless here because onCreate
        // runs only when the file is new.
        db.execSQL("create table if not exists record(_id integer primary key autoincrement,uId varchar(50),rId varchar(50));");
        db.execSQL("create table if not exists message (_id integer primary key autoincrement,messageId varchar(50),msgTitle varchar(5000),msgContent varchar(5000),msgType varchar(5000),msgTime varchar(5000),readStatus integer,staffId varchar(50),goto varchar(50),ouId varchar(50),uId varchar(50));");
        db.execSQL("create table if not exists entry (_id integer primary key autoincrement,staffId varchar(50),ouId varchar(50),userName varchar(50),avatar varchar(50),enterTime varchar(50),positionName varchar(50),status varchar(50),uId varchar(50));");
        db.execSQL("create table if not exists staffs(_id integer primary key autoincrement,uId varchar(50),rId varchar(50),staffId varchar(50));");
        db.execSQL("create table if not exists protocol(_id integer primary key autoincrement,id varchar(50),name TEXT,status TEXT,content TEXT,ouId varchar(50),staffId varchar(50));");
        db.execSQL("create table if not exists employee(_id integer primary key autoincrement,ouId varchar(50),uid varchar(50),avatar varchar(50),name varchar(50),mobile varchar(50));");
        db.execSQL("create table if not exists isComplete(_id integer primary key autoincrement,staffId varchar(50),isCompleted varchar(50));");

        db.execSQL("create table if not exists workAddress(_id integer primary key autoincrement," +
                "ouId varchar(50)," +
                "objectId varchar(50)," +
                "title varchar(50)," +
                "errorRange varchar(50)," +
                "lon varchar(50)," +
                "lat varchar(50));");
    }

    /**
     * Does nothing, so a file created at an older version keeps its old schema when DBVERSION
     * rises; only newly created files get the tables defined in onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
