/*
 * A class with no fields or functions; only its type exists.
 */
package com.zenvora.qst.model

class InfoDetailBean
