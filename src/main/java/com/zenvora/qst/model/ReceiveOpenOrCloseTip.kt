/*
 * No fields or members; an instance carries meaning only through its type.
 */
package com.zenvora.qst.model

class ReceiveOpenOrCloseTip
