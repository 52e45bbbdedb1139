/*
 * Parcelable holder for a single integer result code. The parcel carries only that int, so the
 * Parcel constructor must read exactly what writeToParcel writes.
 */
package com.oplus.signal.export

import android.os.Parcel
import android.os.Parcelable

class ResponseWrap(var code: Int = 0) : Parcelable {
    constructor(parcel: Parcel) : this() {
        code = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(code)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "ResponseWrap(code: $code)"
    }

    /**
     * The name CREATOR lets the Parcelable framework find this factory when it unmarshals.
     */
    companion object CREATOR : Parcelable.Creator<ResponseWrap> {
        override fun createFromParcel(parcel: Parcel): ResponseWrap {
            return ResponseWrap(parcel)
        }

        override fun newArray(size: Int): Array<ResponseWrap?> {
            return arrayOfNulls(size)
        }
    }
}
