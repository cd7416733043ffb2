package com.zenvora.qst.model

class DealInfo
