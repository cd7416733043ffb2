package com.zenvora.qst.model

/**
 * The user's account-opening application as the upload_info server keeps it: the ID card pictures'
 * addresses (portrait side first), the finance form (name, ID number, the link of its form to sign),
 * the scanned reports' addresses, and the last step taken ("COMPLETED" once the application is done).
 */
data class CurrentUserOpenAccountInfo(
        val applyTableNoSignUrl: String?,
        val idCardUrls: List<String>?,
        val accountName: String?,
        val idNo: String?,
        val reportUrls: List<String>?,
        val step: String?
)
