package com.zenvora.qst.model

class InformStopBody
