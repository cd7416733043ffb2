/*
 * Carries the chosen account unit's id, which may be null.
 */
package com.zenvora.qst.model

data class DefaultAccountBody(val accountUnitId: Int?)
