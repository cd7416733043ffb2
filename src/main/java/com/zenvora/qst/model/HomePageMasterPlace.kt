/*
 * Pairs a nullable article_id with an integer position.
 */
package com.zenvora.qst.model

data class HomePageMasterPlace(val article_id: String?, val position: Int)
