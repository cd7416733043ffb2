package com.zenvora.qst.model

//添加微信权限
class AddWechatEvent
