/*
 * Reads and writes the app's interval timers and their workout records in an SQLite file through
 * one shared helper instance. Every static method gets that instance from getInstance, opens a
 * readable or writable handle, runs one query or change on the "timer" or "record" table, and
 * closes the handle in a finally block. Each call therefore stands alone, and the next one reopens
 * the database. Timer rows become TimerSettings objects, with their stored color, sound and shape
 * names turned into resource ids as they load; record rows are grouped by day into Counters inside
 * an ItemList. openDatabase and copyDatabase fill the database file from a bundled asset when it
 * is missing and keep a separate read-only handle, which close releases along with the helper's
 * own.
 */
package com.zenbevex.intervaltimer.plus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class TimerDatabase extends SQLiteOpenHelper {
    /**
     * Created on first use by getInstance and kept for the life of the process; every static
     * method goes through it.
     */
    private static TimerDatabase instance = null;

    /**
     * Read-only handle set by openDatabase, separate from the handles the helper hands out; close
     * releases it.
     */
    private SQLiteDatabase database;
    /**
     * The Context from the first getInstance call, used for the database path, the assets and
     * every resource lookup.
     */
    private Context context;

    private TimerDatabase(Context context) {
        // Version 1, no cursor factory. Since onCreate and onUpgrade do nothing, the tables must
        // already exist in the file, as copied from the assets by copyDatabase.
        super(context, "interval_timer_plus.sqlite", null, 1);
        this.context = context;
    }

    public static int queryAggregate(Context context, String aggregateFunction) {
        // Stays -1 when the database can't be opened or the query gives back no row.
        int value = -1;
        SQLiteDatabase db = getInstance(context).getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            try {
                // The function name is pasted into the SQL, so "max" gives select max(timerid)
                // from timer; it has to be an SQL aggregate that takes one column.
                String query = String.format("select %s(timerid) from timer", aggregateFunction);
                cursor = db.rawQuery(query, null);
                if (cursor.moveToFirst()) {
                    value = cursor.getInt(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                // Closing here ends this call's use of the helper's database; the next
                // getReadableDatabase or getWritableDatabase call opens it again.
                if (db != null) {
                    db.close();
                }
            }
        }
        return value;
    }

    private static int getResourceId(Context context, String name, String type) {
        // Looks the name up among resources of the given type in the app's own package;
        // getIdentifier returns 0 when no such resource exists, so a stored name with no match
        // yields id 0 rather than an exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Synchronized so two threads can't both see null and build two helpers. Only the first
     * caller's Context is kept; contexts passed later are ignored once the instance exists.
     */
    public static synchronized TimerDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new TimerDatabase(context);
        }
        return instance;
    }

    public static TimerSettings getTimer(Context context, int timerId) {
        // Null is returned when no row has this id or the database can't be opened.
        TimerSettings timerSettings = null;
        SQLiteDatabase db = getInstance(context).getReadableDatabase();
        if (db != null) {
            Cursor cursor = null;
            try {
                // Seventeen columns are named in a fixed order and read below by index 0 to 16.
                // Column names differ from field names: exercise_view fills color1Name, round
                // fills repeatCount and sort_number fills sequence.
                String query = String.format("select %s from %s where %s = %s ", "timerid,exercise_view,break_view,exercise_sound,break_sound,exercise_time,break_time,round,icon,title,end_sound,selected,preparation_time,preparation_view,sort_number,voice_or_sound,start_voice", "timer", "timerid", timerId);
                cursor = db.rawQuery(query, null);
                if (cursor.moveToFirst()) {
                    timerSettings = new TimerSettings();
                    // Taken from the argument rather than column 0, which holds the same value
                    // because of the where clause.
                    timerSettings.timerId = timerId;
                    timerSettings.color1Name = cursor.getString(1);
                    timerSettings.color2Name = cursor.getString(2);
                    timerSettings.startSoundName = cursor.getString(3);
                    timerSettings.breakSoundName = cursor.getString(4);
                    timerSettings.exerciseTime = cursor.getInt(5);
                    timerSettings.breakTime = cursor.getInt(6);
                    timerSettings.repeatCount = cursor.getInt(7);
                    timerSettings.iconName = cursor.getString(8);
                    timerSettings.title = cursor.getString(9);
                    timerSettings.endSoundName = cursor.getString(10);
                    timerSettings.selected = cursor.getInt(11);
                    timerSettings.preparationTime = cursor.getInt(12);
                    timerSettings.color3Name = cursor.getString(13);
                    timerSettings.sequence = cursor.getInt(14);
                    timerSettings.voiceOrSound = cursor.getInt(15);
                    timerSettings.startVoice = cursor.getInt(16);
                    // Stored names become ids here. Each color name is used twice, once as a color
                    // and once with "shape_" in front as a drawable, so a row holding "red" needs
                    // both a color named red and a drawable named shape_red.
                    timerSettings.color1Id = getResourceId(context, timerSettings.color1Name, "color");
                    timerSettings.color2Id = getResourceId(context, timerSettings.color2Name, "color");
                    timerSettings.color3Id = getResourceId(context, timerSettings.color3Name, "color");
                    timerSettings.startSoundRes = getResourceId(context, timerSettings.startSoundName, "raw");
                    timerSettings.breakSoundRes = getResourceId(context, timerSettings.breakSoundName, "raw");
                    timerSettings.endSoundRes = getResourceId(context, timerSettings.endSoundName, "raw");
                    timerSettings.shape1Id = getResourceId(context, "shape_" + timerSettings.color1Name, "drawable");
                    timerSettings.shape2Id = getResourceId(context, "shape_" + timerSettings.color2Name, "drawable");
                    timerSettings.shape3Id = getResourceId(context, "shape_" + timerSettings.color3Name, "drawable");
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return timerSettings;
    }

    /**
     * Builds per-day figures for one timer between two date numbers, both ends included.
     */
    public static ItemList getStatistics(Context context, int timerId, int startDate, int endDate) {
        ItemList itemList = new ItemList();
        SQLiteDatabase db = getInstance(context).getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            try {
                // Grouping by date makes each result row one day: the three averages, the number
                // of records that day, then the date, oldest first.
                String query = String.format("select  avg(exercise),avg(break),avg(preparation),count(recordid),date  from record where timerid = " + timerId + " and date >= " + startDate + " and date <= " + endDate + " group by date order by date asc");
                cursor = db.rawQuery(query, null);
                // The row count is handed to setPageIndex before any row is read.
                itemList.setPageIndex(cursor.getCount());
                itemList.timerId = timerId;
                cursor.moveToFirst();
                // With no records in range, one Counters with default values is added, so a query
                // that runs never returns an empty list.
                if (cursor.getCount() != 0) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        Counters counter = new Counters();
                        // avg gives a real number that is read as an int, so exercise values 30
                        // and 45 average to 37.5 and come back as 37.
                        counter.exerciseAverage = cursor.getInt(0);
                        counter.breakAverage = cursor.getInt(1);
                        counter.preparationAverage = cursor.getInt(2);
                        counter.roundCount = cursor.getInt(3);
                        counter.date = cursor.getInt(4);

                        itemList.items.add(counter);
                        // The loop runs exactly getCount times, so it never reads past the last
                        // row.
                        cursor.moveToNext();
                    }
                } else {
                    Counters emptyCounter = new Counters();
                    itemList.items.add(emptyCounter);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return itemList;
    }

    public static void updateSelected(Context context, int timerId, int selected) {
        // The id goes in as a bound argument. A timerId with no matching row updates nothing and
        // raises no error.
        SQLiteDatabase db = getInstance(context).getWritableDatabase();
        if (db != null) {
            try {
                ContentValues values = new ContentValues();
                values.put("selected", selected);
                String whereClause = "timerid = ?";
                String[] whereArgs = {String.valueOf(timerId)};
                // Exceptions from the update are caught and dropped; the method returns normally
                // whether or not a row changed.
                db.update("timer", values, whereClause, whereArgs);
            } catch (Exception e) {

            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    public static void insertRecord(Context context, TimerSettings timerSettings) {
        // Taken before the database opens. Its number is stored as the record's date, the value
        // getStatistics compares against startDate and endDate.
        CalendarDate today = new CalendarDate();
        SQLiteDatabase db = getInstance(context).getWritableDatabase();
        if (db != null) {
            try {
                ContentValues values = new ContentValues();
                // The durations come straight from the TimerSettings passed in. recordid is not
                // set here, so its value is left to the table.
                values.put("timerid", timerSettings.timerId);
                values.put("exercise", timerSettings.exerciseTime);
                values.put("break", timerSettings.breakTime);
                values.put("preparation", timerSettings.preparationTime);
                values.put("date", today.number);
                db.insert("record", null, values);
            } catch (Exception e) {

            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    public static int getTimerCount(Context context) {
        // -1 means the database could not be opened; an empty table gives 0, since count(*) always
        // returns one row.
        int count = -1;
        SQLiteDatabase db = getInstance(context).getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            try {
                String query = String.format("select count(*) from timer");
                cursor = db.rawQuery(query, null);
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return count;
    }

    /**
     * Returns the timers whose selected column equals the given value, in sort_number order. The
     * raw ArrayList holds TimerSettings objects.
     */
    public static ArrayList getSelectedTimers(Context context, int selected) {
        ArrayList timerList = new ArrayList<>();
        SQLiteDatabase db = getInstance(context).getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            try {
                // select * is read by position below, so the table's column order has to match the
                // explicit list in getTimer.
                String query = String.format("select %s from %s where selected = %s order by sort_number asc", "*", "timer", selected);
                cursor = db.rawQuery(query, null);
                int count = cursor.getCount();
                cursor.moveToFirst();
                for (int i = 0; i < count; i++) {
                    TimerSettings timerSettings = new TimerSettings();
                    // Unlike getTimer, the id is read from column 0, because each row is a
                    // different timer.
                    timerSettings.timerId = cursor.getInt(0);
                    timerSettings.color1Name = cursor.getString(1);
                    timerSettings.color2Name = cursor.getString(2);
                    timerSettings.startSoundName = cursor.getString(3);
                    timerSettings.breakSoundName = cursor.getString(4);
                    timerSettings.exerciseTime = cursor.getInt(5);
                    timerSettings.breakTime = cursor.getInt(6);
                    timerSettings.repeatCount = cursor.getInt(7);
                    timerSettings.iconName = cursor.getString(8);
                    timerSettings.title = cursor.getString(9);
                    timerSettings.endSoundName = cursor.getString(10);
                    timerSettings.selected = cursor.getInt(11);
                    timerSettings.preparationTime = cursor.getInt(12);
                    timerSettings.color3Name = cursor.getString(13);
                    timerSettings.sequence = cursor.getInt(14);
                    timerSettings.voiceOrSound = cursor.getInt(15);
                    timerSettings.startVoice = cursor.getInt(16);
                    // Same name-to-id resolution as in getTimer; a name with no matching resource
                    // leaves that id at 0.
                    timerSettings.color1Id = getResourceId(context, timerSettings.color1Name, "color");
                    timerSettings.color2Id = getResourceId(context, timerSettings.color2Name, "color");
                    timerSettings.color3Id = getResourceId(context, timerSettings.color3Name, "color");
                    timerSettings.startSoundRes = getResourceId(context, timerSettings.startSoundName, "raw");
                    timerSettings.breakSoundRes = getResourceId(context, timerSettings.breakSoundName, "raw");
                    timerSettings.endSoundRes = getResourceId(context, timerSettings.endSoundName, "raw");
                    timerSettings.shape1Id = getResourceId(context, "shape_" + timerSettings.color1Name, "drawable");
                    timerSettings.shape2Id = getResourceId(context, "shape_" + timerSettings.color2Name, "drawable");
                    timerSettings.shape3Id = getResourceId(context, "shape_" + timerSettings.color3Name, "drawable");
                    timerList.add(timerSettings);
                    // Advances once per pass; the loop bound is the row count taken before the
                    // first move.
                    cursor.moveToNext();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return timerList;
    }

    public static void insertTimer(Context context, TimerSettings timerSettings) {
        SQLiteDatabase db = getInstance(context).getWritableDatabase();
        if (db != null) {
            try {
                // timerId is not written, so the new row's id is chosen by the table and is not
                // put back into timerSettings.
                ContentValues values = new ContentValues();
                values.put("title", timerSettings.title);
                values.put("exercise_view", timerSettings.color1Name);
                values.put("break_view", timerSettings.color2Name);
                values.put("preparation_view", timerSettings.color3Name);
                values.put("exercise_sound", timerSettings.startSoundName);
                values.put("break_sound", timerSettings.breakSoundName);
                values.put("exercise_time", timerSettings.exerciseTime);
                values.put("break_time", timerSettings.breakTime);
                values.put("preparation_time", timerSettings.preparationTime);
                values.put("round", timerSettings.repeatCount);
                values.put("icon", timerSettings.iconName);
                values.put("end_sound", timerSettings.endSoundName);
                // selected is stored in the "selected" column, the same column getSelectedTimers
                // filters on and updateSelected changes.
                values.put("selected", timerSettings.selected);
                // sequence becomes sort_number, the column that getAllTimers and getSelectedTimers
                // order by.
                values.put("sort_number", timerSettings.sequence);
                values.put("voice_or_sound", timerSettings.voiceOrSound);
                values.put("start_voice", timerSettings.startVoice);
                db.insert("timer", null, values);
            } catch (Exception e) {

            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    public static ArrayList getAllTimers(Context context) {
        // Same mapping as getSelectedTimers without the selected filter; an empty table yields an
        // empty list.
        ArrayList timerList = new ArrayList<>();
        SQLiteDatabase db = getInstance(context).getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            try {
                // All rows come back in sort_number order; rows with equal sort_number have no set
                // order among themselves.
                String query = String.format("select %s from %s order by sort_number asc", "*", "timer");
                cursor = db.rawQuery(query, null);
                int count = cursor.getCount();
                cursor.moveToFirst();
                for (int i = 0; i < count; i++) {
                    TimerSettings timerSettings = new TimerSettings();
                    timerSettings.timerId = cursor.getInt(0);
                    timerSettings.color1Name = cursor.getString(1);
                    timerSettings.color2Name = cursor.getString(2);
                    timerSettings.startSoundName = cursor.getString(3);
                    timerSettings.breakSoundName = cursor.getString(4);
                    timerSettings.exerciseTime = cursor.getInt(5);
                    timerSettings.breakTime = cursor.getInt(6);
                    timerSettings.repeatCount = cursor.getInt(7);
                    timerSettings.iconName = cursor.getString(8);
                    timerSettings.title = cursor.getString(9);
                    timerSettings.endSoundName = cursor.getString(10);
                    timerSettings.selected = cursor.getInt(11);
                    timerSettings.preparationTime = cursor.getInt(12);
                    timerSettings.color3Name = cursor.getString(13);
                    timerSettings.sequence = cursor.getInt(14);
                    timerSettings.voiceOrSound = cursor.getInt(15);
                    timerSettings.startVoice = cursor.getInt(16);
                    timerSettings.color1Id = getResourceId(context, timerSettings.color1Name, "color");
                    timerSettings.color2Id = getResourceId(context, timerSettings.color2Name, "color");
                    timerSettings.color3Id = getResourceId(context, timerSettings.color3Name, "color");
                    timerSettings.startSoundRes = getResourceId(context, timerSettings.startSoundName, "raw");
                    timerSettings.breakSoundRes = getResourceId(context, timerSettings.breakSoundName, "raw");
                    timerSettings.endSoundRes = getResourceId(context, timerSettings.endSoundName, "raw");
                    timerSettings.shape1Id = getResourceId(context, "shape_" + timerSettings.color1Name, "drawable");
                    timerSettings.shape2Id = getResourceId(context, "shape_" + timerSettings.color2Name, "drawable");
                    timerSettings.shape3Id = getResourceId(context, "shape_" + timerSettings.color3Name, "drawable");
                    timerList.add(timerSettings);
                    cursor.moveToNext();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return timerList;
    }

    public static void deleteRecords(Context context, int timerId) {
        // Removes only the record rows for this timer and leaves the timer itself, so its
        // statistics start again from nothing.
        SQLiteDatabase db = getInstance(context).getWritableDatabase();
        if (db != null) {
            try {
                String whereClause = "timerid = ?";
                String[] whereArgs = new String[]{String.valueOf(timerId)};
                db.delete("record", whereClause, whereArgs);
            } catch (Exception e) {

            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * The "selected" column is left out here, so editing a timer keeps its current selection,
     * which changes only through updateSelected. The row is matched on timerId.
     */
    public static void updateTimer(Context context, TimerSettings timerSettings) {
        SQLiteDatabase db = getInstance(context).getWritableDatabase();
        if (db != null) {
            try {
                // Every column other than selected is overwritten from the object, so default
                // field values on timerSettings replace what was stored.
                ContentValues values = new ContentValues();
                values.put("title", timerSettings.title);
                values.put("exercise_view", timerSettings.color1Name);
                values.put("break_view", timerSettings.color2Name);
                values.put("preparation_view", timerSettings.color3Name);
                values.put("exercise_sound", timerSettings.startSoundName);
                values.put("break_sound", timerSettings.breakSoundName);
                values.put("exercise_time", timerSettings.exerciseTime);
                values.put("break_time", timerSettings.breakTime);
                values.put("preparation_time", timerSettings.preparationTime);
                values.put("round", timerSettings.repeatCount);
                values.put("icon", timerSettings.iconName);
                values.put("end_sound", timerSettings.endSoundName);
                values.put("sort_number", timerSettings.sequence);
                values.put("voice_or_sound", timerSettings.voiceOrSound);
                values.put("start_voice", timerSettings.startVoice);
                String whereClause = "timerid = ?";
                // Matching uses the object's timerId; an id with no row leaves the table
                // unchanged.
                String[] whereArgs = {String.valueOf(timerSettings.timerId)};
                db.update("timer", values, whereClause, whereArgs);
            } catch (Exception e) {

            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    public static void deleteTimer(Context context, int timerId) {
        SQLiteDatabase db = getInstance(context).getWritableDatabase();
        if (db != null) {
            try {
                String whereClause = "timerid = ?";
                String[] whereArgs = new String[]{String.valueOf(timerId)};
                // The timer row goes first, then its records, with the same clause and argument.
                // If the first delete throws, the records stay as they were.
                db.delete("timer", whereClause, whereArgs);
                db.delete("record", whereClause, whereArgs);
            } catch (Exception e) {

            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * No tables are created here; the schema has to come from the copied asset file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * With the version fixed at 1 in the constructor, no migration steps are run here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public SQLiteDatabase openDatabase() {
        // The same file name the helper was built with, so the copy, this handle and the helper
        // all point at one file.
        File databaseFile = context.getDatabasePath("interval_timer_plus.sqlite");
        if (!databaseFile.exists()) {
            // The asset is copied only when no file exists; a file that is already there is kept
            // as it is.
            copyDatabase();
        }
        try {
            // Opened read-only, apart from the helper. If this throws, the field keeps its earlier
            // value, which is null on the first call.
            database = SQLiteDatabase.openDatabase(databaseFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {

        }
        return database;
    }

    public void copyDatabase() {
        // Opening through the helper first creates the database folder and file, so the
        // FileOutputStream below has a place to write; the copy then writes over that file.
        this.getReadableDatabase();
        try {
            InputStream input = context.getAssets().open("interval_timer_plus.sqlite");
            OutputStream output = new FileOutputStream(context.getDatabasePath("interval_timer_plus.sqlite"));
            // Copies in 1024-byte chunks, writing only the bytes each read returned, until read
            // reports the end of the stream.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            // Output is flushed and both streams closed once the whole asset has been written.
            output.flush();
            output.close();
            input.close();
        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        }
    }

    @Override
    public synchronized void close() {
        // The helper's own handle is closed first, then the separate read-only one from
        // openDatabase, if it was ever opened.
        super.close();
        if (database != null) {
            database.close();
        }
    }
}
