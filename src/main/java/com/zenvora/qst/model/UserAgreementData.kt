/*
 * Holds the user agreement's url, which may be null.
 */
package com.zenvora.qst.model

data class UserAgreementData(val url: String?)
