/*
 * Announcement record that moves three ways: from server JSON through Gson, between Android
 * components as a Parcelable, and into a local database row. toValues stores id and time as plain
 * columns and the whole object as JSON encrypted by AESHelper in the content column. fromCursor
 * reads back only that content column, decrypts and parses it, so the id and time columns are not
 * used to rebuild the object. The readed flag travels inside that JSON.
 */
package com.netease.uurouter.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.uurouter.utils.AESHelper;

import app.network.JsonHelper;
import app.network.Validatable;

import app.codec.StringUtils2;

public class Notice implements Validatable, Parcelable {
    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("summary")
    public String summary;

    @Expose
    @SerializedName("time")
    public long time;

    /**
     * Defaults to false through the no-arg constructor, so a notice whose JSON lacks readed starts
     * unread.
     */
    @Expose
    @SerializedName("readed")
    public boolean readed = false;

    /**
     * Column names shared by toValues and fromCursor; the table schema must use these same names.
     */
    public static class Column {
        public static final String ID = "id";
        public static final String TIME = "time";
        public static final String CONTENT = "content";
    }

    public static Notice fromCursor(Cursor cursor) {
        // getColumnIndex returns -1 when the content column is not in the cursor's projection, so
        // the query must select it.
        String value = cursor.getString(cursor.getColumnIndex(Column.CONTENT));
        // 解密
        String encrypt = AESHelper.dbDecrypt(value);
        // The parsed result is returned as is; isValid is not applied here.
        return new JsonHelper().fromJson(encrypt, Notice.class);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Notice notice = (Notice) o;

        // Every field takes part, including readed, so the same notice before and after being
        // marked read is not equal.
        if (time != notice.time) return false;
        if (readed != notice.readed) return false;
        if (id != null ? !id.equals(notice.id) : notice.id != null) return false;
        if (title != null ? !title.equals(notice.title) : notice.title != null) return false;
        return summary != null ? summary.equals(notice.summary) : notice.summary == null;

    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals so that hashing stays consistent with it; time is
        // folded by XORing its high and low 32 bits.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (summary != null ? summary.hashCode() : 0);
        result = 31 * result + (int) (time ^ (time >>> 32));
        result = 31 * result + (readed ? 1 : 0);
        return result;
    }

    @Override
    public boolean isValid() {
        return StringUtils2.isNotEmpty(id);
    }

    public Notice() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing the order on one side
     * only scrambles the fields.
     */
    protected Notice(Parcel in) {
        id = in.readString();
        title = in.readString();
        summary = in.readString();
        time = in.readLong();
        // The boolean travels as one byte, 1 for true and 0 for false.
        readed = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeLong(time);
        dest.writeByte((byte) (readed ? 1 : 0));
    }

    public static final Creator<Notice> CREATOR = new Creator<Notice>() {
        @Override
        public Notice createFromParcel(Parcel in) {
            return new Notice(in);
        }

        @Override
        public Notice[] newArray(int size) {
            return new Notice[size];
        }
    };

    public ContentValues toValues() {
        ContentValues cv = new ContentValues();
        // id and time go into their own columns unencrypted; only the content column is encrypted.
        cv.put(Column.ID, id);
        cv.put(Column.TIME, time);
        // 加密
        String encrypt = AESHelper.dbEncrypt(new JsonHelper().toJson(this));
        cv.put(Column.CONTENT, encrypt);
        return cv;
    }
}
