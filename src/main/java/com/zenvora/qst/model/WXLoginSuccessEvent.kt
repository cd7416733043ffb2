/*
 * Event holder that carries one immutable code string, set when it is built.
 */
package com.zenvora.qst.model

class WXLoginSuccessEvent(val code:String)
