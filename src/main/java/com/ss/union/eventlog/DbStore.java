/*
 * SQLiteOpenHelper for a version-1 database holding two tables. Each event row keeps one event's
 * JSON as text, in insertion order, and getEvents drains them all in one transaction. Material
 * rows are keyed by rec_id. saveMaterials writes the server fields, while the downloaded flag and
 * video_path change only through updateDownloadStatus. queryVideoDownload reads that flag back.
 */
package com.ss.union.eventlog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ss.union.promotion.PromotionMaterial;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's one SQLite store: the events EventTracker saves until the reaper's flush takes them,
 * and the promotion materials with the download status of their videos.
 */
public class DbStore extends SQLiteOpenHelper {

    public DbStore(Context context) {
        // Version 1 with an empty onUpgrade: raising the version here runs onUpgrade, which
        // changes no table.
        super(context, "light_game_sdk.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The AUTOINCREMENT _id only grows, and getEvents orders by it to return events oldest
        // first.
        db.execSQL("CREATE TABLE event (_id INTEGER PRIMARY KEY AUTOINCREMENT, value TEXT NOT NULL)");
        // downloaded defaults to 0 and video_path to null, and a newly inserted material gets
        // exactly these because saveMaterials never sets them.
        db.execSQL("CREATE TABLE material (rec_id INTEGER PRIMARY KEY, title TEXT, app_id TEXT, game_id INTEGER,"
                + " game_name TEXT, pkg_name TEXT, video_url TEXT, download_url TEXT, type INTEGER,"
                + " button_text TEXT, button_background_color TEXT, button_text_color TEXT,"
                + " downloaded INTEGER NOT NULL DEFAULT 0, video_path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveEvent(JSONObject event) {
        ContentValues values = new ContentValues();
        values.put("value", event.toString());
        getWritableDatabase().insert("event", null, values);
    }

    /**
     * Takes all stored events out of the store, oldest first: they are handed to the caller and
     * deleted.
     */
    public JSONArray getEvents() throws JSONException {
        JSONArray events = new JSONArray();
        SQLiteDatabase db = getWritableDatabase();
        // Reading and deleting inside one transaction keeps events saved by another thread from
        // slipping in between and being deleted unread.
        db.beginTransaction();
        try (Cursor cursor = db.query("event", new String[]{"value"}, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                // If a stored value fails to parse, JSONException leaves the transaction unmarked,
                // so endTransaction rolls it back and no event is deleted.
                events.put(new JSONObject(cursor.getString(0)));
            }
            db.delete("event", null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return events;
    }

    /**
     * Saves or updates each material by its rec_id; a material's download status is kept.
     */
    public void saveMaterials(List<PromotionMaterial> materials) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction covers the whole list: either every material is written or, on an
        // exception, none is.
        db.beginTransaction();
        try {
            for (PromotionMaterial material : materials) {
                ContentValues values = new ContentValues();
                values.put("rec_id", material.getRecId());
                values.put("title", material.getTitle());
                values.put("app_id", material.getAppId());
                values.put("game_id", material.getGameId());
                values.put("game_name", material.getGameName());
                values.put("pkg_name", material.getPkgName());
                values.put("video_url", material.getVideoUrl());
                values.put("download_url", material.getDownloadUrl());
                values.put("type", material.getType());
                values.put("button_text", material.getButtonText());
                values.put("button_background_color", material.getButtonBackgroundColor());
                values.put("button_text_color", material.getButtonTextColor());
                // Updates first and inserts only when no row matched. Because values omit
                // downloaded and video_path, an existing material keeps its download status:
                // rec_id 5, already downloaded, stays downloaded=1 after it is saved again.
                if (db.update("material", values, "rec_id = ?", new String[]{String.valueOf(material.getRecId())}) == 0) {
                    db.insert("material", null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The number of materials with this rec_id whose video is downloaded.
     */
    public int queryVideoDownload(int recId) {
        // rec_id is the primary key, so the count is 0 or 1, and it is 1 only when that material
        // exists and its video is downloaded.
        return (int) DatabaseUtils.longForQuery(getReadableDatabase(),
                "SELECT COUNT(*) FROM material WHERE rec_id = ? AND downloaded = 1", new String[]{String.valueOf(recId)});
    }

    /**
     * Records whether the material's video is downloaded and where; returns the rows changed.
     */
    public int updateDownloadStatus(int recId, boolean downloaded, String videoPath) {
        ContentValues values = new ContentValues();
        values.put("downloaded", downloaded ? 1 : 0);
        values.put("video_path", videoPath);
        // Returns 0 when no material has recId; no row is created.
        return getWritableDatabase().update("material", values, "rec_id = ?", new String[]{String.valueOf(recId)});
    }
}
