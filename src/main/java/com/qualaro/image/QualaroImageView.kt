/*
 * Loads a URL into itself with Glide; the one-argument form applies default RequestOptions.
 */
package com.qualaro.image

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.qualaro.robin.kotlin.MyApplicationKt

/**
 * An image view that loads its image from a URL with Glide.
 */
class QualaroImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    fun loadImage(url: String) = loadImage(url, RequestOptions())

    fun loadImage(url: String?, options: RequestOptions) {
        // Exceptions from starting the load are logged and swallowed, so the caller keeps running.
        try {
            Glide.with(context).load(url).apply(options).into(this)
        } catch (e: Exception) {
            MyApplicationKt.logException(e, false)
            e.printStackTrace()
        }
    }
}
