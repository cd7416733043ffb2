/*
 * Generic wrapper whose payload of type T sits under data.
 */
package com.zenvora.qst.model

data class ConfigsData<T>(val data: T)
