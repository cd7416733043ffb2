/*
 * A process-wide holder for one optional User and an initialized flag.
 */
package com.zenvora.qst.commen

import com.zenvora.qst.model.User

object UserHolder {
    var initialized = false
    var user: User? = null
}
