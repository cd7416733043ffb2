/*
 * On acceptance of the author agreement, calls the fragment's applyPermission with the stored
 * item's id and the item.
 */
package com.zenvora.qst.ui.fragment

import com.zenvora.qst.model.StrategyBean
import com.zenvora.qst.ui.dialog.OpenStrategyAuthorAgreementDialog

class StrategyAgreementListener(val handler: RecyclerItemClickListener, val item: StrategyBean) :
    OpenStrategyAuthorAgreementDialog.OnAgreementAgreedListener {
    override fun agreed() {
        handler.fragment.applyPermission(item.id, item)
    }


}
