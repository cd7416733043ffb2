/*
 * Carries one nullable id in its snake_case field announcement_id.
 */
package com.zenvora.qst.model

data class HomePageAnnouncement(val announcement_id: String?)
