package com.zenvora.qst.util

import android.content.Context
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import com.zenvora.qst.QSBApp
import java.io.File
import java.io.FileOutputStream

object FileUtils {
    /**
     * The app's cache folder, on external storage when there is one.
     */
    fun getCacheDir(): File = QSBApp.context.externalCacheDir ?: QSBApp.context.cacheDir
}

object PictureUtil {
    /**
     * Writes the bitmap as a JPEG at path and returns that file.
     */
    fun saveBitmapFile(bitmap: Bitmap?, path: String?): File {
        val file = File(path)
        FileOutputStream(file).use { bitmap?.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }
}

object UriUtil {
    /**
     * The file path behind a picked uri, or "" when it has none.
     */
    fun getPath(uri: Uri, context: Context): String {
        if (uri.scheme == "file") return uri.path ?: ""
        return context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
            if (it.moveToFirst() && it.getColumnIndex(MediaStore.Images.Media.DATA) >= 0) it.getString(it.getColumnIndex(MediaStore.Images.Media.DATA)) else null
        } ?: ""
    }
}

fun getDeviceBrand(): String = Build.BRAND

fun getSystemModel(): String = Build.MODEL

/**
 * The network the device is on: WIFI, MOBILE or NONE.
 */
fun getNetWorkStatus(context: Context): String {
    val info = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
    return when {
        info == null || !info.isConnected -> "NONE"
        info.type == ConnectivityManager.TYPE_WIFI -> "WIFI"
        else -> "MOBILE"
    }
}
