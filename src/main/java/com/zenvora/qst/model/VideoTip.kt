/*
 * Serializable tip that pairs an enabled flag with an optional title and URL.
 */
package com.zenvora.qst.model

import java.io.Serializable

class VideoTip(var enabled: Boolean, var title: String?, var androidUrl: String?):Serializable{}
