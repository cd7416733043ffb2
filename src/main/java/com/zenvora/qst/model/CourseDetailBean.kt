/*
 * Parcels a course's id, name and live flag by hand.
 */
package com.zenvora.qst.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A course of a strategy's live room; isLive when it broadcasts.
 */
data class CourseDetailBean(val id: Long, val name: String, val isLive: Boolean) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Fields are written in constructor order and read back in that same order by
        // createFromParcel, so changing only one side mixes up the values.
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeInt(if (isLive) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CourseDetailBean> {
        /**
         * A null name read back becomes an empty string, and the live flag travels as 1 or 0.
         */
        override fun createFromParcel(source: Parcel) = CourseDetailBean(source.readLong(), source.readString() ?: "", source.readInt() == 1)
        override fun newArray(size: Int) = arrayOfNulls<CourseDetailBean>(size)
    }
}
