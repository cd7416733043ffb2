/*
 * A master with its owner; isLast lies outside equals and copy.
 */
package com.zenvora.qst.model

data class MasterInfo(val id: String?, val owner: MasterUserInfo?) {
    var isLast: Boolean = false
}
