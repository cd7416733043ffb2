/*
 * An empty class whose instances carry meaning only by type.
 */
package com.zenvora.qst.model

class LoginSuccess
