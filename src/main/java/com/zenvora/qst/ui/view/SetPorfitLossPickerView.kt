/*
 * Declares a picker view class that has no members or behavior.
 */
package com.zenvora.qst.ui.view

class SetPorfitLossPickerView
