package com.zenvora.qst.model

class TradedLog
