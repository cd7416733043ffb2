/*
 * Holds a single nullable phoneSecret string.
 */
package com.zenvora.qst.model

data class PhoneSecret(val phoneSecret: String?)
