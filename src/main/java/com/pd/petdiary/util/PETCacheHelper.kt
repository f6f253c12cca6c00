/*
 * Caches JSON strings in a local SQLite database, one table holding two tag strings per type id
 * and another holding a JSON string per type id, tag id and tag name combination. Each save method
 * first queries for a matching row and then updates or inserts it, and each get method reads only
 * the first matching row. Callers share one helper through getInstance, and both tables are
 * created the first time the database is opened.
 */
package com.pd.petdiary.util

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class PETCacheHelper(
    context: Context?,
    name: String?,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int
) : SQLiteOpenHelper(context, name, factory, version) {

    companion object {
        // 版本号
        val SQLVERSION = 1

        // 表格名称
        private const val TAG_TABLE_NAME = "TAG_DATA_CACHE"

        // 吃什么表情Key值
        private const val EAT_TAG_DATA = "EAT_TAG_DATA"

        // 做什么Key值
        private const val DO_TAG_DATA = "DO_TAG_DATA"

        private const val DATA_TABLE = "DATA_TABLE"
        private const val DATA_TAG_ID = "DATA_TAG_ID"
        private const val DATA_TAG_NAME = "DATA_TAG_NAME"
        private const val JSON_DATA = "JSON_DATA"

        // 类型ID
        private const val SELECT_TYPE_ID = "SELECT_TYPE_ID"

        // 数据库名称
        val DBNAME = "PET_DATA_CACHE.db"

        //单例模式，创建表情数据缓存数据库
        @Volatile
        var instance: PETCacheHelper? = null

        /**
         * Double-checked locking on the volatile field builds the helper once, so the arguments
         * only matter on the first call and later calls return the existing helper unchanged.
         */
        fun getInstance(
            context: Context?, name: String?,
            factory: SQLiteDatabase.CursorFactory?, version: Int
        ): PETCacheHelper {
            // 第一次检查：未加锁阶段，提升性能，避免不必要的同步开销
            if (instance == null) {
                synchronized(PETCacheHelper::class) {
                    if (instance == null) {
                        instance = PETCacheHelper(context, name, factory, version)
                    }
                }
            }
            return instance!!
        }
    }


    /**
     * 创建数据库
     */
    override fun onCreate(db: SQLiteDatabase) {
        // The two tag columns are nullable, so a row saved under one mode leaves the other column
        // empty until it is saved in that mode.
        db.execSQL(
            "CREATE TABLE " + TAG_TABLE_NAME
                    + " (id  integer primary key autoincrement not null,"
                    + SELECT_TYPE_ID + " TEXT NOT NULL,"
                    + EAT_TAG_DATA + " TEXT ,"
                    + DO_TAG_DATA + " TEXT )"
        )
        db.execSQL(
            "CREATE TABLE " + DATA_TABLE
                    + " (id  integer primary key autoincrement not null,"
                    + SELECT_TYPE_ID + " TEXT NOT NULL,"
                    + DATA_TAG_ID + " TEXT ,"
                    + DATA_TAG_NAME + " TEXT,"
                    + JSON_DATA + " TEXT )"
        )
    }

    /**
     * 数据库版本更新时调用
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

    }

    /**
     * 保存对应标签数据到数据
     */
    fun saveTag(typeId: String, tagJson: String, mode: Int) {
        val values = ContentValues()
        values.put(SELECT_TYPE_ID, typeId)
        //先查询是否有同类型数据，有就更新，没有就新增一条
        val cursor = readableDatabase.query(
            TAG_TABLE_NAME, null, "$SELECT_TYPE_ID=?", arrayOf(typeId), null, null, null
        )
        // On the update path only the column chosen by mode is set, so saving ("a", json, 1) over
        // a row that already has an eat value keeps that value and replaces only the do value.
        if (cursor.count > 0) {
            cursor.close()
            when (mode) {
                0 -> values.put(EAT_TAG_DATA, tagJson)
                1 -> values.put(DO_TAG_DATA, tagJson)
            }
            readableDatabase.update(TAG_TABLE_NAME, values, "$SELECT_TYPE_ID=?", arrayOf(typeId))

        } else { //为空
            // Inserting with mode 0 leaves the do column null, so a later getTag with mode 1 for
            // the same type id returns null.
            when (mode) {
                0 -> values.put(EAT_TAG_DATA, tagJson)
                1 -> values.put(DO_TAG_DATA, tagJson)
            }
            cursor.close()
            readableDatabase.insert(TAG_TABLE_NAME, null, values)
        }

    }

    /**
     * 通过类型ID获得标签数据
     */
    fun getTag(typeId: String, mode: Int): String? {
        var tagData: String? = null
        val cursor = readableDatabase.query(
            TAG_TABLE_NAME, null, "$SELECT_TYPE_ID=?", arrayOf(typeId), null, null, null
        )
        // Any mode other than 0 or 1 leaves tagData null, as does a missing row or a column that
        // was never filled.
        if (cursor.count > 0) {
            cursor.moveToFirst()
            when (mode) {
                0 -> tagData = cursor.getString(cursor.getColumnIndex(EAT_TAG_DATA))
                1 -> tagData = cursor.getString(cursor.getColumnIndex(DO_TAG_DATA))
            }
        }
        cursor.close()
        return tagData
    }

    /**
     * 保存数据
     */
    fun saveData(typeId: String, tagId: String, tagName: String, dataJson: String) {
        val values = ContentValues()
        values.put(SELECT_TYPE_ID, typeId)
        values.put(DATA_TAG_ID, tagId)
        values.put(DATA_TAG_NAME, tagName)
        values.put(JSON_DATA, dataJson)
        //先查询是否有同类型数据，有就更新，没有就新增一条
        val cursor = readableDatabase.query(
            DATA_TABLE, null,
            "$SELECT_TYPE_ID=? and $DATA_TAG_ID=? and $DATA_TAG_NAME=?",
            arrayOf(typeId, tagId, tagName), null, null, null
        )

        // The match uses all three keys, so the update writes the same key values back and in
        // effect replaces only the JSON column. Changing any one key, such as the tag name,
        // inserts a new row.
        if (cursor.count > 0) {
            cursor.close()
            readableDatabase.update(DATA_TABLE, values, "$SELECT_TYPE_ID=? and $DATA_TAG_ID=? and  $DATA_TAG_NAME=?",
                arrayOf(typeId,tagId,tagName))

        } else { //为空
            cursor.close()
            readableDatabase.insert(DATA_TABLE, null, values)
        }
    }

    /**
     * 获取数据
     */
    fun getData(typeId: String, tagId: String, tagName: String): String? {
        var dataJson: String? = null
        val cursor = readableDatabase.query(
            DATA_TABLE, null, "$SELECT_TYPE_ID=? and " +
                    "$DATA_TAG_ID=? and $DATA_TAG_NAME=?", arrayOf(typeId, tagId, tagName), null, null, null
        )
        // Returns null when no row matches, and only the first row is read if several match.
        if (cursor.count > 0) {
            cursor.moveToFirst()
            dataJson = cursor.getString(cursor.getColumnIndex(JSON_DATA))
        }
        cursor.close()
        return dataJson
    }
    fun dbClose(){
        // After the database is closed, the next method call reopens it, because each method gets
        // the database through readableDatabase.
        if (readableDatabase != null && readableDatabase.isOpen) {
            readableDatabase.close()
        }
    }

}
