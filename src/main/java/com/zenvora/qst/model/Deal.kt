package com.zenvora.qst.model

class Deal
