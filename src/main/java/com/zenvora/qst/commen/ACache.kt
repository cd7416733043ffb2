/*
 * Stores Serializable objects with Java serialization, one file per key, in an ACache folder under
 * the app's cache directory.
 */
package com.zenvora.qst.commen

import android.content.Context
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Objects kept as files in the app's cache folder, by key.
 */
class ACache private constructor(private val dir: File) {
    companion object {
        /**
         * Each call builds a new instance and creates the folder if it is missing.
         */
        fun get(context: Context) = ACache(File(context.cacheDir, "ACache").apply { mkdirs() })
    }

    fun put(key: String, value: Serializable) = ObjectOutputStream(File(dir, key).outputStream()).use { it.writeObject(value) }

    /**
     * A missing file and any failure to read or deserialize both give null, so a caller cannot
     * tell them apart.
     */
    fun getAsObject(key: String): Any? = File(dir, key).takeIf { it.exists() }?.let { file ->
        try {
            ObjectInputStream(file.inputStream()).use { it.readObject() }
        } catch (e: Exception) {
            null
        }
    }
}
