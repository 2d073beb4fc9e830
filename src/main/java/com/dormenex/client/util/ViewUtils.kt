/*
 * Kotlin helpers for views and nullable values, compiled into a Java class named ViewUtils so Java
 * code can call them as static methods.
 */
@file:JvmName("ViewUtils")

package com.dormenex.client.util

import android.support.annotation.DrawableRes
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dormenex.client.comm.ImageDisplayHelper
import com.dormenex.client.comm.SimpleTextWatcher
import com.dormenex.client.widget.ToastHelper

/**
 * Calls notNullMethod once, and only if no element is null; the first null returns straight away,
 * and an empty array counts as all non-null.
 */
inline fun  <T : Any> ifAllNotNull(value: Array<T?>, notNullMethod: (Array<T>) -> Unit) {
    for (s in value) {
        if (s == null)
            return
    }
    // Each element was checked above, so the cast only narrows the element type for the callback.
    @Suppress("UNCHECKED_CAST")
    notNullMethod(value as Array<T>)
}

inline fun <T> T?.ifNotNull(notNullMethod: (T) -> Unit) {
    if (this != null) {
        notNullMethod(this)
    }
}

/**
 * Set an [View.OnClickListener] to this view that invokes [listener] when clicked.
 */
fun <T : View> T.onClick(listener: () -> Unit): T {
    this.setOnClickListener { _ -> listener() }
    return this
}

fun <T : View> T.onClick(listener: View.OnClickListener?): T {
    this.setOnClickListener(listener)
    return this
}

/**
 * 加载图片
 */
fun ImageView.loadImage(imgUrl: String?) {
    ImageDisplayHelper.displayImageWithDefaultIcon(this, imgUrl)
}

fun EditText.limitInputLength(maxLength: Int, tip: String) {

    addTextChangedListener(object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            // The watcher is detached while the text is trimmed so that setText does not call
            // afterTextChanged again; e.g. maxLength 5 and eight pasted characters keep the first
            // five, put the cursor at 5 and show tip.
            if (s != null && s.length > maxLength) {
                //解绑
                this@limitInputLength.removeTextChangedListener(this)
                val text = s.subSequence(0, maxLength).toString()
                this@limitInputLength.setText(text)
                setSelection(text.length)
                //再次绑定
                this@limitInputLength.addTextChangedListener(this)
                ToastHelper.showText(tip)
            }
        }
    })
}

fun View.setVisible(visible: Boolean) {
    this.visibility = if (visible) View.VISIBLE else View.GONE
}

fun TextView.setDrawableLeft(@DrawableRes resId: Int) {
    setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0)
}

fun TextView.setDrawableRight(@DrawableRes resId: Int) {
    setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0)
}
