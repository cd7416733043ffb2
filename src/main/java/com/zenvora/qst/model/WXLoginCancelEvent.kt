/*
 * Empty class with no state; an instance means something only through its type.
 */
package com.zenvora.qst.model

class WXLoginCancelEvent()
