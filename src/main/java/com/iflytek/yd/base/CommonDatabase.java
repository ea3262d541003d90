/*
 * Generic base for SQLite-backed stores of T, where subclasses map a T to ContentValues and a
 * cursor row back to a T, and the protected helpers create tables and insert, update, delete and
 * query through one database handle. Every method is synchronized on the instance, so calls on one
 * store run one at a time. open must succeed first: createTable and close check for an open
 * handle, but the other helpers use mDatabase directly. The SQL_* fragments build CREATE TABLE
 * statements with an autoincrementing id column.
 */
package com.iflytek.yd.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.iflytek.yd.log.Logging;

import java.util.ArrayList;

public abstract class CommonDatabase<T>
{
  /**
   * Key column used in the "id=" where clauses built by the id-based delete, update and queryById.
   */
  public static final String COLUMN_ID = "id";
  public static final String SQL_CREATE = " CREATE TABLE IF NOT EXISTS ";
  public static final String SQL_INTEGERID = " INTEGER DEFAULT '1' PRIMARY KEY AUTOINCREMENT ";
  public static final String SQL_LEFT_KUO = " ( ";
  public static final String SQL_RIGHT_KUO = " ) ";
  public static final String SQL_SEP = " , ";
  public static final String SQL_TEXT = " TEXT ";
  private static final String TAG = "CommonDatabase";
  /**
   * Null until open succeeds; after close, open sees it is not open and reopens it.
   */
  protected SQLiteDatabase mDatabase;
  protected String mDatabaseName;
  protected Context mContext;

  public CommonDatabase(Context paramContext, String databaseName)
  {
    this.mContext = paramContext;
    this.mDatabaseName = databaseName;
  }

  public synchronized void close()
  {
    if ((this.mDatabase != null) && (this.mDatabase.isOpen()))
    {
    	this.mDatabase.close();
    }
  }

  /**
   * Returns false without running anything when the database is not open; an SQLiteException is
   * logged and also gives false.
   */
  protected synchronized boolean createTable(String sql)
  {
    boolean success = false;
    if ((this.mDatabase != null) && (this.mDatabase.isOpen()))
      try
      {
        this.mDatabase.execSQL(sql);
        success = true;
      }
      catch (SQLiteException localSQLiteException)
      {
        success = false;
        Logging.e("CommonDatabase", "", localSQLiteException);
      }
    return success;
  }

  protected synchronized int delete(long id, String tableName)
  {
    // The long id is concatenated into the clause, so id 7 becomes "id=7" with no where arguments.
    String str = "id=" + id;
    return delete(str, null, tableName);
  }

  protected synchronized int delete(String whereClause, String[] whereArgs, String tableName)
  {
    return this.mDatabase.delete(tableName, whereClause, whereArgs);
  }

  protected synchronized int deleteAll(String tableName)
  {
    // A null where clause removes every row; the return value is the count of deleted rows.
    return this.mDatabase.delete(tableName, null, null);
  }

  /**
   * Counts rows by loading a full cursor over the table, which is closed before returning.
   */
  protected synchronized int getTableSize(String tableName)
  {
    Cursor cursor = this.mDatabase.query(tableName, null, null, null, null, null, null);
    int size = 0;
    if (cursor != null)
    {
      size = cursor.getCount();
      cursor.close();
    }
    return size;
  }

  /**
   * Returns -1 without touching the table when the subclass maps t to null; otherwise returns the
   * result of SQLiteDatabase.insert.
   */
  protected synchronized long insert(T t, String tableName)
  {
    ContentValues cv = obtainContentValues(t);
    long rowIndex = -1L;
    if (cv != null)
    {
      rowIndex = this.mDatabase.insert(tableName, null, cv);
    }
    return rowIndex;
  }

  protected abstract ContentValues obtainContentValues(T t);

  protected abstract T obtainDBObject(Cursor cursor);

  /**
   * Returns true if the handle is already open or opens now, and false for a null context or an
   * SQLiteException; mode 0 is Context.MODE_PRIVATE.
   */
  protected synchronized boolean open(Context context)
  {
    boolean success = true;
    if ((this.mDatabase == null) || (!this.mDatabase.isOpen()))
    {
    	if (context != null)
    	{
    		try
    		{
    			this.mDatabase =  context.openOrCreateDatabase(this.mDatabaseName, 0, null);
    		}
    		catch (SQLiteException localSQLiteException)
    		{
    			success = false;

    			if (Logging.isDebugLogging())
    				Logging.e("CommonDatabase", "", localSQLiteException);
    		}
      }
      else
      {
    	  success = false;
      }
    }
    return success;
  }

  /**
   * Returns null rather than an empty list when no row matches; rows the subclass maps to null are
   * skipped.
   */
  protected synchronized ArrayList<T> query(String whereClause, String[] whereArgs, String tableName)
  {
    ArrayList list = null;
    Cursor cursor = this.mDatabase.query(tableName, null, whereClause, whereArgs, null, null, null);
    if ((cursor != null) && (cursor.moveToFirst()))
    {
      list = new ArrayList();
      do
      {
        Object object = obtainDBObject(cursor);
        if (object != null)
        {
          list.add(object);
        }
      }while (cursor.moveToNext());
      cursor.close();
    }
    else
    {
    	if (cursor != null)
    	{
    		cursor.close();
    	}
    }
    return list;
  }

  protected synchronized ArrayList<T> queryAll(String tableName)
  {
    return query(null, null, tableName);
  }

  /**
   * Reads only the first matching row; returns null when none matches.
   */
  protected synchronized T queryById(long id, String tableName)
  {
    Object obj = null;

    String selection = "id=" + id;
    Cursor cursor = this.mDatabase.query(tableName, null, selection, null, null, null, null);
    if ((cursor != null) && (cursor.moveToFirst()))
    {
      obj = obtainDBObject(cursor);
      cursor.close();

    }
    else
    {
    	if (cursor != null)
    	{
    		cursor.close();
    	}
    }
    return (T) obj;
  }

  /**
   * Walks backwards from the last row under orderBy, so five rows ordered by ascending id with cnt
   * 2 yield ids 5 then 4. The count is checked only after an add, so cnt of 0 or less still
   * returns one object. An empty table gives null.
   */
  protected synchronized ArrayList<T> queryLatestByCnt(String tableName, int cnt, String orderBy)
  {
    Cursor cursor = this.mDatabase.query(tableName, null, null, null, null, null, orderBy);
    if ((cursor != null) && (cursor.moveToLast()))
    {
      ArrayList localArrayList = new ArrayList();
      int i = 0;
      do
      {
        Object local = obtainDBObject(cursor);
        if (local != null)
        {
          localArrayList.add((T) local);
          i++;
          if (i >= cnt)
          {
            break;
          }
        }
      }while (cursor.moveToPrevious());
      cursor.close();
      return localArrayList;
    }
    else
    {
    	if (cursor != null)
    	{
    		cursor.close();
    	}
    
    	return null;
    }
  }

  /**
   * Same as queryOldestByCnt's mirror: walks forward from the first row, so ascending ids 1 to 5
   * with cnt 2 yield 1 then 2; it returns null on an empty table and at least one object when cnt
   * is 0 or less.
   */
  protected synchronized ArrayList<T> queryOldestByCnt(String tableName, int cnt, String orderBy)
  {
    Cursor cursor = this.mDatabase.query(tableName, null, null, null, null, null, orderBy);
    if ((cursor != null) && (cursor.moveToFirst()))
    {
      ArrayList localArrayList = new ArrayList();
      int i = 0;
      do
      {
        Object local = obtainDBObject(cursor);
        if (local != null)
        {
          localArrayList.add((T) local);
          i++;
          if (i >= cnt)
          {
            break;
          }
        }
      }while (cursor.moveToNext());
      cursor.close();
      return localArrayList;
    }
    else
    {
    	if (cursor != null)
    	{
    		cursor.close();
    	}

    	return null;
    }
  }

  protected synchronized int update(T t, long id, String tableName)
  {
    String whereClause = "id=" + id;
    return update(t, whereClause, null, tableName);
  }

  /**
   * Returns -1 when the subclass maps t to null; otherwise returns the count of updated rows.
   */
  protected synchronized int update(T t, String whereClause, String[] whereArgs, String tableName)
  {
    ContentValues cv = obtainContentValues(t);
    int count = -1;
    if (cv != null)
    {
    	count = this.mDatabase.update(tableName, cv, whereClause, whereArgs);
    }
    return count;
  }
}
