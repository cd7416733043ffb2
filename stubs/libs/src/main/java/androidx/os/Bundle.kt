// Stand-in for android-ktx 0.x (androidx.os, pre-AndroidX), not served: bundleOf puts each pair into a
// Bundle by its value's type.
package androidx.os

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle = Bundle(pairs.size).apply {
    for ((key, value) in pairs) {
        when (value) {
            null -> putString(key, null)
            is String -> putString(key, value)
            is CharSequence -> putCharSequence(key, value)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Boolean -> putBoolean(key, value)
            is Double -> putDouble(key, value)
            is Float -> putFloat(key, value)
            is Parcelable -> putParcelable(key, value)
            is Serializable -> putSerializable(key, value)
            else -> throw IllegalArgumentException("Illegal value type ${value.javaClass.name} for key \"$key\"")
        }
    }
}
