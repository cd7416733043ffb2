/*
 * Password-change body; only oldPassword is fixed after construction.
 */
package com.zenvora.qst.model

class AccountPasswordBody(
        val oldPassword: String?,
        var newPassword: String?,
        var confirmPassword: String?
)
