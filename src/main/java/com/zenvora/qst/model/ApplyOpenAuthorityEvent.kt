package com.zenvora.qst.model

//申请权限
class ApplyOpenAuthorityEvent
