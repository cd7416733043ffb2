/*
 * Holds a live stream's hls address, which may be null.
 */
package com.zenvora.qst.model

data class LiveStreamInfo(val hls: String?)
