package com.zenvora.qst.model

data class ListInfo<T>(val list: ArrayList<T>)
