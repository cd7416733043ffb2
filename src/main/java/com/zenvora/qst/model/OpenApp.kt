/*
 * Device brand, model and network strings, plus a nullable channel.
 */
package com.zenvora.qst.model

data class OpenApp(val brand: String, val model: String, val network: String, val channel: String?)
