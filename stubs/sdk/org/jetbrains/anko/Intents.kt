// Stand-in for anko-commons' intentFor and startActivity (the two calls the app makes).
package org.jetbrains.anko

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

inline fun <reified T : Any> Context.intentFor(vararg params: Pair<String, Any?>): Intent =
        fillIntentArguments(Intent(this, T::class.java), params)

inline fun <reified T : Any> Context.startActivity(vararg params: Pair<String, Any?>) =
        startActivity(fillIntentArguments(Intent(this, T::class.java), params))

fun fillIntentArguments(intent: Intent, params: Array<out Pair<String, Any?>>): Intent {
    params.forEach {
        val value = it.second
        // Arrays and primitive arrays are not handled here, so they throw
        // IllegalArgumentException, while Anko puts them and throws AnkoException for other types.
        when (value) {
            null -> intent.putExtra(it.first, null as Serializable?)
            is Int -> intent.putExtra(it.first, value)
            is Long -> intent.putExtra(it.first, value)
            is CharSequence -> intent.putExtra(it.first, value)
            is Float -> intent.putExtra(it.first, value)
            is Double -> intent.putExtra(it.first, value)
            is Char -> intent.putExtra(it.first, value)
            is Short -> intent.putExtra(it.first, value)
            is Boolean -> intent.putExtra(it.first, value)
            is Bundle -> intent.putExtra(it.first, value)
            is Parcelable -> intent.putExtra(it.first, value)
            is Serializable -> intent.putExtra(it.first, value)
            else -> throw IllegalArgumentException("Intent extra ${it.first} has wrong type ${value.javaClass.name}")
        }
    }
    return intent
}
