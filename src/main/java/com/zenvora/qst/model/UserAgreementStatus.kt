/*
 * Holds the user agreement's status as a nullable string.
 */
package com.zenvora.qst.model

data class UserAgreementStatus(val status: String?)
