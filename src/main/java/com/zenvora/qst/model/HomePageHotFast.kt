/*
 * Carries one nullable id in its snake_case field fast_id.
 */
package com.zenvora.qst.model

data class HomePageHotFast(val fast_id: String?)
