/*
 * Reads and writes the city tables set up by CityDbHelper. Each method takes the shared helper,
 * locks on it, reopens the database if needed and wraps its work in a transaction. It then
 * finishes through closeDb, which closes the cursor and commits. dbCity, getHisCity and getLocCity
 * fill areaName, areaId and pinyi from columns 1 to 3, while searchCity leaves pinyi unset.
 */
package com.lorvavik.dbdao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorvavik.Bean.JobCity;

import java.util.ArrayList;
import java.util.List;

public class DaoConfig {


    // Closes the cursor (if any) and commits the open transaction
    public static void closeDb(Cursor cursor, SQLiteDatabase db,
                                boolean isOpenTra) {

        // Must run on the thread that called beginTransaction; db must be non-null, and
        // setTransactionSuccessful throws IllegalStateException if no transaction is open.
        if (cursor != null)
            cursor.close();

        // Marking success before endTransaction is what commits; without it, endTransaction would
        // roll the work back.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public static List<JobCity> dbCity(Context context) {

        List<JobCity> cityList = new ArrayList<JobCity>();

        CityDbHelper helper = CityDbHelper.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        // The lock is the singleton helper, so it serializes only callers that got the same
        // instance through getInstance.
        synchronized (helper) {

            // Reopens if the handle fetched before taking the lock has since been closed.
            if (!db.isOpen())
                db = helper.getWritableDatabase();

            db.beginTransaction();
            // Returns every row of mycity in cursor order; an empty table gives an empty list.
            Cursor cursor = db.rawQuery("select * from mycity", null);
            while (cursor.moveToNext()) {

                JobCity city = new JobCity();
                String pinyin = cursor.getString(3);
                city.setPinyi(pinyin);
                String areaName = cursor.getString(1);
                city.setAreaName(areaName);
                String areaID = cursor.getString(2);
                city.setAreaId(areaID);
                cityList.add(city);
            }

            closeDb(cursor, db, true);
            return cityList;
        }
    }

    public static List<JobCity> searchCity(Context context, String key) {

        List<JobCity> cityList = new ArrayList<JobCity>();

        // Spaces are stripped before matching, e.g. "ab c" becomes "abc"; a null key throws
        // NullPointerException here.
        key = key.replaceAll(" ", "");

        CityDbHelper helper = CityDbHelper.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        synchronized (helper) {

            if (!db.isOpen())
                db = helper.getWritableDatabase();

            db.beginTransaction();
            // Both arguments wrap the key in %, giving a substring match on either column. Binding
            // them keeps quotes in the key from breaking the SQL, and SQLite LIKE ignores ASCII
            // case, so "ABC" also matches pinyi "abc".
            Cursor cursor = db
                    .rawQuery(
                            "select * from mycity where pinyi like ? or areaName like ?",
                            new String[] { "%" + key + "%", "%" + key + "%" });
            while (cursor.moveToNext()) {

                JobCity jobCity = new JobCity();
                String areaId = cursor.getString(2);
                jobCity.setAreaId(areaId);
                String areaName = cursor.getString(1);
                jobCity.setAreaName(areaName);
                cityList.add(jobCity);
            }

            closeDb(cursor, db, true);
            return cityList;
        }
    }

    public static void insertHisCity(Context context, JobCity jobCity) {

        CityDbHelper helper = CityDbHelper.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        synchronized (helper) {

            if (!db.isOpen())
                db = helper.getWritableDatabase();

            db.beginTransaction();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(
                        "select * from hiscity where areaName = ?",
                        new String[] { jobCity.getAreaName() });
                // Deleting any older row with the same areaName first keeps one history row per
                // city, and that row carries the newest timestamp.
                if (cursor.getCount() > 0) {
                    db.delete("hiscity", "areaName = ?",
                            new String[] { jobCity.getAreaName() });
                }
                String sql = "insert into hiscity(areaName,areaId,pinyi,date) values(?,?,?,?);";
                db.execSQL(sql, new Object[] { jobCity.getAreaName(),
                        jobCity.getAreaId(), jobCity.getPinyi(),
                        "" + System.currentTimeMillis() });
                // closeDb commits and ends the transaction, so afterwards inTransaction() is false
                // and the finally block does nothing.
                closeDb(cursor, db, true);
            } finally {
                // A transaction is still open here only if a step above threw; ending it without
                // the success mark rolls back both the delete and the insert.
                if (db.inTransaction()) {
                    if (cursor != null)
                        cursor.close();
                    db.endTransaction();
                }
            }
        }
    }

    public static ArrayList<JobCity> getHisCity(Context context) {

        ArrayList<JobCity> cityList = new ArrayList<JobCity>();

        CityDbHelper helper = CityDbHelper.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        synchronized (helper) {

            if (!db.isOpen())
                db = helper.getWritableDatabase();

            db.beginTransaction();
            Cursor cursor = db.rawQuery(
                    "select * from hiscity order by date desc limit 0, 3", null);
            while (cursor.moveToNext()) {

                JobCity city = new JobCity();

                String areaName = cursor.getString(1);
                city.setAreaName(areaName);

                String areaId = cursor.getString(2);
                city.setAreaId(areaId);

                String pinyi = cursor.getString(3);
                city.setPinyi(pinyi);

                cityList.add(city);
            }
            closeDb(cursor, db, true);
            return cityList;
        }
    }

    public static JobCity getLocCity(String city, Context context) {

        CityDbHelper helper = CityDbHelper.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        JobCity locCity = null;
        synchronized (helper) {

            if (!db.isOpen())
                db = helper.getWritableDatabase();

            db.beginTransaction();
            // Prefix match: a city of "Ab" matches "Abc" or "Abd", and only the first row the
            // cursor returns is used.
            Cursor cursor = db.rawQuery(
                    "select * from mycity where areaName like ?",
                    new String[] { city + "%" });
            // With no matching row, locCity stays null and the method returns null.
            if (cursor.moveToNext()) {
                locCity = new JobCity();

                String areaName = cursor.getString(1);
                locCity.setAreaName(areaName);

                String areaId = cursor.getString(2);
                locCity.setAreaId(areaId);

                String pinyi = cursor.getString(3);
                locCity.setPinyi(pinyi);
            }
            closeDb(cursor, db, true);
        }
        return locCity;
    }
}
