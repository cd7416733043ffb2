package com.zenvora.qst.commen

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.garviria.qxtquote.bean.Category
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * The instrument dictionary in SQLite: MainActivity's sync writes the quote host's categories here,
 * the quote lists, search and the trade screens read them. A row keeps the category as JSON, with
 * its code, exchange and main-contract mark as columns to select on.
 */
object CategorySQLiteHelper {
    private val gson = Gson()
    private var db: SQLiteDatabase? = null

    fun init(context: Context) {
        if (db == null) db = context.applicationContext.openOrCreateDatabase("category.db", Context.MODE_PRIVATE, null)
        db!!.execSQL("CREATE TABLE IF NOT EXISTS category (inst TEXT PRIMARY KEY, exch TEXT, main INTEGER, data TEXT)")
    }

    fun clearTables() {
        db?.execSQL("DELETE FROM category")
    }

    fun insertCategories(categories: ArrayList<Category>) {
        val db = db ?: return
        db.beginTransaction()
        try {
            categories.forEach {
                db.insertWithOnConflict("category", null, ContentValues().apply {
                    put("inst", it.inst)
                    put("exch", it.exch)
                    put("main", if (it.isMain) 1 else 0)
                    put("data", gson.toJson(it))
                }, SQLiteDatabase.CONFLICT_REPLACE)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /** The stored category of that code; one with only the code (no name) if it isn't stored. */
    fun getCategoryWithInst(inst: String?): Category =
            query("inst = ?", inst ?: "").firstOrNull() ?: gson.fromJson(JsonObject().apply { addProperty("inst", inst) }, Category::class.java)

    fun getMainCategories() = query("main = ?", "1")

    fun getCategoriesWithExch(exch: String) = query("exch = ?", exch)

    fun getAllCategories() = query(null)

    private fun query(where: String?, vararg args: String): ArrayList<Category> {
        val list = ArrayList<Category>()
        db?.query("category", arrayOf("data"), where, args, null, null, "rowid")?.use {
            while (it.moveToNext()) list.add(gson.fromJson(it.getString(0), Category::class.java))
        }
        return list
    }
}
