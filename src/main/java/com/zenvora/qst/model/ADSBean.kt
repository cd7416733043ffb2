/*
 * Serializable title, image and link, all nullable and defaulting to null.
 */
package com.zenvora.qst.model

import java.io.Serializable

class ADSBean(var title: String? = null, var img: String? = null, var url: String? = null) : Serializable
