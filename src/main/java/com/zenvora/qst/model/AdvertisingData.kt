/*
 * Nullable image, link and title; unlike ADSBean, it is not Serializable.
 */
package com.zenvora.qst.model

class AdvertisingData(
        var img: String?,
        var url: String?,
        var title: String?
)
