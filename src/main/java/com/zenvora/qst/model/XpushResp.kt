/*
 * Serializable response pair; code defaults to -1, and CODE_SUCCESS is 1.
 */
package com.zenvora.qst.model

import java.io.Serializable

class XpushResp(val code: Int? = -1,
                val msg: String? = "") : Serializable {

    companion object {
        const val CODE_SUCCESS = 1
    }

}
