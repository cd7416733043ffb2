/*
 * Has no members; an instance signals through its type alone.
 */
package com.zenvora.qst.model

class LoginEvent
