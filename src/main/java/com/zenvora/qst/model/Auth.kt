package com.zenvora.qst.model

import java.io.Serializable

/**
 * The user's permission on a strategy: status ACCEPTED, PENDING, REFUSED or STOPPED; reason tells why.
 */
data class Auth(val status: String?, val reason: String?) : Serializable
