/*
 * Keeps queued uploads in SQLite: each dynamic_record row owns task_record rows for its files,
 * linked by record_id. All instances share one Helper per application context. insertRecord writes
 * a record with its files in one transaction, and queryRecords reads them back newest first. The
 * update methods move a record's task state and each file's per-slot state and key. initForStudent
 * returns interrupted uploads to waiting.
 */
package com.prilavan.k12_p.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prilavan.k12_p.bean.DynamicRecordBean;
import com.prilavan.k12_p.bean.TaskRecordBean;
import com.prilavan.k12_p.data.db.AssetDbPaths;

import java.util.ArrayList;
import java.util.LinkedHashMap;

// Local upload queue: dynamic_record (task 0 waiting, 1 done, 2 failed, 3 uploading) and its task_record files.
public class UploadRecordDao {
    /**
     * onUpgrade only reruns the CREATE IF NOT EXISTS statements. Raising this adds missing tables
     * but changes no existing column.
     */
    public static final int VERSION = 1;
    /**
     * The record id is TEXT supplied by the caller. File rows get auto-incremented ids that
     * updateTaskRecord addresses.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE IF NOT EXISTS dynamic_record (id TEXT PRIMARY KEY, student_id INTEGER, upload_type INTEGER,"
                    + " upload_flag INTEGER, content TEXT, time TEXT, pvtype TEXT, task INTEGER)",
            "CREATE TABLE IF NOT EXISTS task_record (id INTEGER PRIMARY KEY AUTOINCREMENT, record_id TEXT, path TEXT,"
                    + " thumb_path TEXT, source_key TEXT, thumb_key TEXT, path_task INTEGER, thumb_path_task INTEGER,"
                    + " size INTEGER, length INTEGER, is_change INTEGER)"};

    /**
     * One helper for the process, so all DAO instances share one database connection.
     */
    private static Helper shared;
    private final Helper helper;

    public UploadRecordDao(Context context) {
        helper = open(context.getApplicationContext());
    }

    /**
     * Synchronized so constructors racing on different threads do not build two helpers. A new
     * helper is made only for a different application context.
     */
    private static synchronized Helper open(Context app) {
        if (shared == null || shared.app != app) {
            shared = new Helper(app);
        }
        return shared;
    }

    public void insertRecord(DynamicRecordBean record, ArrayList<TaskRecordBean> tasks) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // If any insert throws, endTransaction runs without the success mark and nothing is kept,
        // so a record is never stored without its files.
        db.beginTransaction();
        try {
            ContentValues v = new ContentValues();
            v.put("id", record.getId());
            v.put("student_id", record.getStudentId());
            v.put("upload_type", record.getUploadType());
            v.put("upload_flag", record.getUploadFlag());
            v.put("content", record.getContent());
            v.put("time", record.getTime());
            v.put("pvtype", record.getPvtype());
            v.put("task", record.getTask());
            // A record id already stored throws SQLiteConstraintException and rolls back the whole
            // insert.
            db.insertOrThrow("dynamic_record", null, v);
            for (TaskRecordBean t : tasks) {
                v = new ContentValues();
                v.put("record_id", record.getId());
                v.put("path", t.getPath());
                v.put("thumb_path", t.getThumbPath());
                v.put("source_key", t.getSourceKey());
                v.put("thumb_key", t.getThumbKey());
                v.put("path_task", t.getPathTask());
                v.put("thumb_path_task", t.getThumbPathTask());
                v.put("size", t.getSize());
                v.put("length", t.getLength());
                v.put("is_change", t.getIsChange());
                // The generated row id is written back into the caller's bean, so later
                // updateTaskRecord calls can address that file.
                t.setId((int) db.insertOrThrow("task_record", null, v));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public LinkedHashMap<DynamicRecordBean, ArrayList<TaskRecordBean>> queryRecords() {
        LinkedHashMap<DynamicRecordBean, ArrayList<TaskRecordBean>> out = new LinkedHashMap<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Newest insert first; the LinkedHashMap keeps that order.
        Cursor c = db.rawQuery("SELECT id, student_id, upload_type, upload_flag, content, time, pvtype, task"
                + " FROM dynamic_record ORDER BY rowid DESC", null);
        try {
            while (c.moveToNext()) {
                DynamicRecordBean r = new DynamicRecordBean();
                r.setId(c.getString(0));
                // A NULL student_id stays null rather than reading as 0.
                r.setStudentId(c.isNull(1) ? null : c.getInt(1));
                r.setUploadType(c.getInt(2));
                r.setUploadFlag(c.getInt(3));
                r.setContent(c.getString(4));
                r.setTime(c.getString(5));
                r.setPvtype(c.getString(6));
                r.setTask(c.getInt(7));
                // Each record's files are read with the same open database while the outer cursor
                // is still open.
                out.put(r, queryTasks(db, r.getId()));
            }
        } finally {
            c.close();
        }
        return out;
    }

    private ArrayList<TaskRecordBean> queryTasks(SQLiteDatabase db, String recordId) {
        ArrayList<TaskRecordBean> out = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT id, path, thumb_path, source_key, thumb_key, path_task, thumb_path_task, size,"
                + " length, is_change FROM task_record WHERE record_id = ? ORDER BY id", new String[]{recordId});
        try {
            while (c.moveToNext()) {
                TaskRecordBean t = new TaskRecordBean();
                t.setId(c.getInt(0));
                t.setPath(c.getString(1));
                t.setThumbPath(c.getString(2));
                t.setSourceKey(c.getString(3));
                t.setThumbKey(c.getString(4));
                t.setPathTask(c.getInt(5));
                t.setThumbPathTask(c.getInt(6));
                // size and length keep NULL as null.
                t.setSize(c.isNull(7) ? null : c.getInt(7));
                t.setLength(c.isNull(8) ? null : c.getInt(8));
                t.setIsChange(c.getInt(9));
                out.add(t);
            }
        } finally {
            c.close();
        }
        return out;
    }

    // Waiting or uploading records of the student.
    public int countPending(int studentId) {
        // With records in states 0, 1, 2 and 3, this counts 2 and getUnfinishedCount counts 3.
        return count("task IN (0, 3)", studentId);
    }

    // Records of the student not yet published (waiting, failed or uploading).
    public int getUnfinishedCount(int studentId) {
        return count("task <> 1", studentId);
    }

    /**
     * where is a fixed fragment from the callers above; only studentId is bound as an argument.
     * COUNT(*) always yields one row, and 0 is a fallback.
     */
    private int count(String where, int studentId) {
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM dynamic_record WHERE student_id = ? AND "
                + where, new String[]{String.valueOf(studentId)});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * An unknown recordId updates no row and raises no error.
     */
    public void updateTask(int task, String recordId) {
        ContentValues v = new ContentValues();
        v.put("task", task);
        helper.getWritableDatabase().update("dynamic_record", v, "id = ?", new String[]{recordId});
    }

    // 1 = files uploaded, publishing; 2 = failed.
    public void updateDynamicStatus(int task, String recordId) {
        updateTask(task, recordId);
    }

    // slot 0 = the file (path_task, source_key), 1 = its thumbnail (thumb_path_task, thumb_key).
    public void updateTaskRecord(int state, int taskId, int slot, String key) {
        ContentValues v = new ContentValues();
        // Any slot other than 0 writes the thumbnail columns.
        v.put(slot == 0 ? "path_task" : "thumb_path_task", state);
        v.put(slot == 0 ? "source_key" : "thumb_key", key);
        helper.getWritableDatabase().update("task_record", v, "id = ?", new String[]{String.valueOf(taskId)});
    }

    public void deleteByStudentId(int studentId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] args = {String.valueOf(studentId)};
        // Files are deleted first, while their parent records still exist for the subquery to
        // find; the reverse order would leave their rows behind.
        db.delete("task_record", "record_id IN (SELECT id FROM dynamic_record WHERE student_id = ?)", args);
        db.delete("dynamic_record", "student_id = ?", args);
    }

    // At start-up: uploads of the student cut off by a previous exit go back to waiting.
    public void initForStudent(int studentId) {
        ContentValues v = new ContentValues();
        // Only state 3 (uploading) goes back to 0, so waiting, done and failed records keep their
        // state.
        v.put("task", 0);
        helper.getWritableDatabase().update("dynamic_record", v, "student_id = ? AND task = 3",
                new String[]{String.valueOf(studentId)});
    }

    private static class Helper extends SQLiteOpenHelper {
        /**
         * Kept so open() can tell whether the shared helper belongs to the current application
         * context.
         */
        final Context app;

        Helper(Context app) {
            // A plain name, so SQLiteOpenHelper places the file in the app's default database
            // directory.
            super(app, AssetDbPaths.DB_NAME, null, VERSION);
            this.app = app;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (String sql : SCHEMA) {
                db.execSQL(sql);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }
    }
}
