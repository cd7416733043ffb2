/*
 * Login credentials: a username and a password, each nullable.
 */
package com.zenvora.qst.model

data class LoginBody(val username: String?, val password: String?)
