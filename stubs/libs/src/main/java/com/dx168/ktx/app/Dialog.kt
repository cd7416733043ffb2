// Stand-in for the dx168 ktx helpers (private, not served): a long Toast from a Dialog.
package com.dx168.ktx.app

import android.app.Dialog
import android.widget.Toast

fun Dialog.showLongToast(text: CharSequence) = Toast.makeText(context, text, Toast.LENGTH_LONG).show()
