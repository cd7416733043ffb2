package com.zenvora.qst.model

class PositionOrderStatus
