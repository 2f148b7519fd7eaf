/*
 * TextWatcher that shows the given button while the watched text is non-empty and sets it to GONE,
 * freeing its layout space, once the text becomes empty.
 */
package com.fennofen.musicdwnl

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageButton

class ClearButtonWatcher(private val mButton: ImageButton) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (s.length > 0) mButton.visibility = View.VISIBLE else mButton.visibility = View.GONE
    }

    override fun afterTextChanged(s: Editable) {}
}
