/*
 * Stores FileInfoItem and SavelistItem records in a SQLite file, database.db, with a fileInfo and
 * a savelist table, and maps fileInfo rows back to FileInfoItem objects. Inserts build
 * ContentValues from an item's fields, while checks, updates, deletes and reads run SQL text the
 * caller supplies. Each public method opens the database, does its one operation and closes it
 * before returning, so no connection is held between calls. Reading looks up all twelve fileInfo
 * columns by name first and gives up with an empty list or null if any is absent.
 */
package com.cyvevik.fmav7.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class MySQLiteOpenHelper extends SQLiteOpenHelper {
	
	/**
	 * Column names here must match the keys used in insert and in the getColumnIndex lookups
	 * below, such as fileurl, filename and filesize.
	 */
	private final String createFileInfoSQL = "CREATE TABLE fileInfo (" +
			"idx INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"downChk INTEGER, " +
			"bbsIdx INTEGER, " +
			"fileurl TEXT, " +
			"filename TEXT, " +
			"realName TEXT, " +
			"path TEXT, " +
			"filesize LONG, " +
			"category TEXT, " +
			"regdate LONG, " +
			"json TEXT, " +
			"encode INTEGER" +
			")";
	
	private final String createSaveListSQL = "CREATE TABLE savelist (" +
			"idx INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"bbsIdx INTEGER, " +
			"encode INTEGER, " +
			"downChk INTEGER, " +
			"category INTEGER, " +
			"regdate   LONG" +
			");";
	
	private final String dropSaveList = "DROP TABLE IF EXISTS savelist";
	private final String dropFileInfo = "DROP TABLE IF EXISTS fileInfo";
	
    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
    
    /**
     * Fixes the file name and schema version 1; raising the version makes SQLiteOpenHelper call
     * onUpgrade on the next open.
     */
    public MySQLiteOpenHelper(Context context) {
        this(context, "database.db", null, 1);
    }
   
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createFileInfoSQL);
        db.execSQL(createSaveListSQL);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    // 하위호환 없이 테이블을 삭제 후 다시 생성한다
	    db.execSQL(dropSaveList);
	    db.execSQL(dropFileInfo);
	    // Recreates with the same statements as onCreate, so after an upgrade both tables are
	    // empty and have the current schema.
	    db.execSQL(createFileInfoSQL);
	    db.execSQL(createSaveListSQL);
    }

	public long insert(FileInfoItem item) {
		// idx is left out so the AUTOINCREMENT key assigns it; the boolean encode is stored as 1
		// or 0, which isEncode turns back into true only for 1.
		ContentValues cv = new ContentValues();
		cv.put("downChk", item.downChk);
		cv.put("bbsIdx", item.bbsIdx);
		cv.put("fileurl", item.fileUrl);
		cv.put("filename", item.fileName);
		cv.put("realName", item.realName);
		cv.put("path", item.path);
		cv.put("filesize", item.fileSize);
		cv.put("category", item.category);
		cv.put("regdate", item.regDate);
		cv.put("json", item.json);
		cv.put("encode", item.encode);
		
		final SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		// SQLiteDatabase.insert returns the new row id, or -1 if the insert failed.
		long lastId = sqLiteDatabase.insert("fileInfo", null, cv);
		sqLiteDatabase.close();
		
		return lastId;
	}
	
	public long insert(SavelistItem item) {
        ContentValues cv = new ContentValues();
        cv.put("bbsIdx", item.bbsIdx);
        cv.put("category", item.category);
        cv.put("encode", item.encode);
        cv.put("regdate", item.regdate);
		
		final SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		long lastId = sqLiteDatabase.insert("savelist", null, cv);
		sqLiteDatabase.close();
		
		return lastId;
	}
	
	/**
	 * Runs the given query as is and reports whether it produced at least one row; the rows
	 * themselves are not read.
	 */
	public boolean checkExists(String query) {
		Logger.d("checkExists sql = " + query);
		final SQLiteDatabase sqLiteDatabase = getReadableDatabase();
		final Cursor c = sqLiteDatabase.rawQuery(query, null);
		
		// Any non-zero count, one row or many, gives true.
		boolean result = c.getCount() != 0;
		
		c.close();
		sqLiteDatabase.close();
		
		return result;
	}
	
	public boolean checkExistsIdx(int idx) {
		// For idx 7 this runs SELECT * FROM fileInfo WHERE idx = 7.
		return checkExists(String.format(Locale.getDefault(), "SELECT * FROM fileInfo WHERE idx = %d", idx));
	}
	
	/**
	 * update and delete differ only in name: both run one statement through writableExecSQL and
	 * report no affected-row count.
	 */
	public void update(String sql) {
		writableExecSQL(sql);
	}
	
	public void delete(String sql) {
		writableExecSQL(sql);
	}
	
	
	/**
	 * Shared by update and delete: logs the statement, then opens, executes on and closes a
	 * writable connection.
	 */
	private void writableExecSQL(String sql) {
		Logger.d("writableExecSQL sql = " + sql);
		final SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		sqLiteDatabase.execSQL(sql);
		sqLiteDatabase.close();
	}
	
	/**
	 * The query has to return every fileInfo column under its table name, as SELECT * FROM
	 * fileInfo does; otherwise the private overload returns an empty list. The cursor is closed
	 * before the database.
	 */
	public final List<FileInfoItem> getAllData(String sql) {
		final SQLiteDatabase sqLiteDatabase = getReadableDatabase();
		
		final Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
		
		final List<FileInfoItem> downloadList = getAllData(cursor);
		
		cursor.close();
		sqLiteDatabase.close();
		
		return downloadList;
	}
	
	/**
	 * cursor에서 모든 데이터를 빼내는 메서드인데 너무 하드코딩스럽다.
	 */
	private List<FileInfoItem> getAllData(Cursor cursor) {
		
		final List<FileInfoItem> downloadList;
		
		// Indexes are looked up once by name, so the loop below does not depend on the query's
		// column order.
		final int columnIndexIdx = cursor.getColumnIndex("idx");
		final int columnIndexDownChk = cursor.getColumnIndex("downChk");
		final int columnIndexBbsIdx = cursor.getColumnIndex("bbsIdx");
		final int columnIndexFileUrl = cursor.getColumnIndex("fileurl");
		final int columnIndexFilename = cursor.getColumnIndex("filename");
		final int columnIndexRealName = cursor.getColumnIndex("realName");
		final int columnIndexPath = cursor.getColumnIndex("path");
		final int columnIndexFilesize = cursor.getColumnIndex("filesize");
		final int columnIndexCategory = cursor.getColumnIndex("category");
		final int columnIndexRegdate = cursor.getColumnIndex("regdate");
		final int columnIndexJson = cursor.getColumnIndex("json");
		final int columnIndexEncode = cursor.getColumnIndex("encode");
		
		// A missing column throws inside this try and is caught right away, so the caller sees
		// only a logged stack trace and an empty list, never the exception.
		try {
			if (columnIndexIdx == -1) {
				throw new IllegalStateException("columnIndexIdx == -1");
			}
			if (columnIndexDownChk == -1) {
				throw new IllegalStateException("columnIndexDownChk == -1");
			}
			if (columnIndexBbsIdx == -1) {
				throw new IllegalStateException("columnIndexBbsIdx == -1");
			}
			if (columnIndexFileUrl == -1) {
				throw new IllegalStateException("columnIndexFileUrl == -1");
			}
			if (columnIndexFilename == -1) {
				throw new IllegalStateException("columnIndexFilename == -1");
			}
			if (columnIndexRealName == -1) {
				throw new IllegalStateException("columnIndexRealName == -1");
			}
			if (columnIndexPath == -1) {
				throw new IllegalStateException("columnIndexPath == -1");
			}
			if (columnIndexFilesize == -1) {
				throw new IllegalStateException("columnIndexFilesize == -1");
			}
			if (columnIndexCategory == -1) {
				throw new IllegalStateException("columnIndexCategory == -1");
			}
			if (columnIndexRegdate == -1) {
				throw new IllegalStateException("columnIndexRegdate == -1");
			}
			if (columnIndexJson == -1) {
				throw new IllegalStateException("columnIndexJson == -1");
			}
			if (columnIndexEncode == -1) {
				throw new IllegalStateException("columnIndexEncode == -1");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<>();
		}
		
		// On an empty cursor moveToFirst fails and isAfterLast is already true, so no row is read
		// and the list stays empty.
		cursor.moveToFirst();
		downloadList = new ArrayList<>();
		while (!cursor.isAfterLast()) {
			// Arguments follow the constructor's parameter order; encode goes through isEncode to
			// become a boolean.
			downloadList.add(new FileInfoItem(
					cursor.getInt(columnIndexIdx),
					cursor.getInt(columnIndexDownChk),
					cursor.getInt(columnIndexBbsIdx),
					cursor.getString(columnIndexFileUrl),
					cursor.getString(columnIndexFilename),
					cursor.getString(columnIndexRealName),
					cursor.getString(columnIndexPath),
					cursor.getLong(columnIndexFilesize),
					cursor.getString(columnIndexCategory),
					cursor.getLong(columnIndexRegdate),
					cursor.getString(columnIndexJson),
					isEncode(cursor.getInt(columnIndexEncode))
			));
			
			cursor.moveToNext();
		}

		return downloadList;
	}
	
	/**
	 * Returns the first row the query yields as a FileInfoItem, or null when there is no row or a
	 * fileInfo column is missing; further rows are ignored.
	 */
	public FileInfoItem getSingleData(String sql) {
		Logger.d("getSingleData sql = " + sql);
		final SQLiteDatabase sqLiteDatabase = getReadableDatabase();
		
		final Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
		
		final FileInfoItem fileInfoItem = getSingleData(cursor);
		
		cursor.close();
		sqLiteDatabase.close();
		
		return fileInfoItem;
	}
	
	/**
	 * cursor의 첫 행만 FileInfoItem으로 반환한다. 결과가 없으면 null.
	 */
	private FileInfoItem getSingleData(Cursor cursor) {

		// Checked before the column lookups so an empty result returns null without reading
		// anything.
		if (cursor.getCount() == 0) return null;
		
		FileInfoItem fileInfoItem;
		
		final int columnIndexIdx = cursor.getColumnIndex("idx");
		final int columnIndexDownChk = cursor.getColumnIndex("downChk");
		final int columnIndexBbsIdx = cursor.getColumnIndex("bbsIdx");
		final int columnIndexFileUrl = cursor.getColumnIndex("fileurl");
		final int columnIndexFilename = cursor.getColumnIndex("filename");
		final int columnIndexRealName = cursor.getColumnIndex("realName");
		final int columnIndexPath = cursor.getColumnIndex("path");
		final int columnIndexFilesize = cursor.getColumnIndex("filesize");
		final int columnIndexCategory = cursor.getColumnIndex("category");
		final int columnIndexRegdate = cursor.getColumnIndex("regdate");
		final int columnIndexJson = cursor.getColumnIndex("json");
		final int columnIndexEncode = cursor.getColumnIndex("encode");
		
		try {
			if (columnIndexIdx == -1) {
				throw new IllegalStateException("columnIndexIdx == -1");
			}
			if (columnIndexDownChk == -1) {
				throw new IllegalStateException("columnIndexDownChk == -1");
			}
			if (columnIndexBbsIdx == -1) {
				throw new IllegalStateException("columnIndexBbsIdx == -1");
			}
			if (columnIndexFileUrl == -1) {
				throw new IllegalStateException("columnIndexFileUrl == -1");
			}
			if (columnIndexFilename == -1) {
				throw new IllegalStateException("columnIndexFilename == -1");
			}
			if (columnIndexRealName == -1) {
				throw new IllegalStateException("columnIndexRealName == -1");
			}
			if (columnIndexPath == -1) {
				throw new IllegalStateException("columnIndexPath == -1");
			}
			if (columnIndexFilesize == -1) {
				throw new IllegalStateException("columnIndexFilesize == -1");
			}
			if (columnIndexCategory == -1) {
				throw new IllegalStateException("columnIndexCategory == -1");
			}
			if (columnIndexRegdate == -1) {
				throw new IllegalStateException("columnIndexRegdate == -1");
			}
			if (columnIndexJson == -1) {
				throw new IllegalStateException("columnIndexJson == -1");
			}
			if (columnIndexEncode == -1) {
				throw new IllegalStateException("columnIndexEncode == -1");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		// The cursor starts before the first row, so this move is needed before any getter.
		cursor.moveToFirst();
		fileInfoItem = new FileInfoItem(
				cursor.getInt(columnIndexIdx),
				cursor.getInt(columnIndexDownChk),
				cursor.getInt(columnIndexBbsIdx),
				cursor.getString(columnIndexFileUrl),
				cursor.getString(columnIndexFilename),
				cursor.getString(columnIndexRealName),
				cursor.getString(columnIndexPath),
				cursor.getLong(columnIndexFilesize),
				cursor.getString(columnIndexCategory),
				cursor.getLong(columnIndexRegdate),
				cursor.getString(columnIndexJson),
				isEncode(cursor.getInt(columnIndexEncode))
		);

		return fileInfoItem;
	}
	
	/**
	 * int 형의 암호화여부(DB에 int형으로 저장됨)를 boolean으로 반환한다.
	 * @param encode
	 *
	 * @return encode == 1 이면 true
	 */
	private boolean isEncode(int encode) {
		// Only 1 maps to true; 0 and any other stored value read as false.
		return encode == 1;
	}
}
