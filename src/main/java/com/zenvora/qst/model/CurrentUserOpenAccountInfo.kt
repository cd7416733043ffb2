package com.zenvora.qst.model

data class CurrentUserOpenAccountInfo(val applyTableNoSignUrl: String?)
