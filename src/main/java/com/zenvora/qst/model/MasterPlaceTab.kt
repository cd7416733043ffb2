/*
 * Holds a single integer position.
 */
package com.zenvora.qst.model

data class MasterPlaceTab(val position: Int)
