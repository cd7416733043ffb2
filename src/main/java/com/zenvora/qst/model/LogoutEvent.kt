/*
 * Has no fields or functions; an instance stands for its type.
 */
package com.zenvora.qst.model

class LogoutEvent
