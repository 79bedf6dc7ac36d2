package com.qualaro.robin.kotlin.customWidget.cartbottomsheet

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The cart ribbon at the bottom of a screen: the number of items in the cart and their total price.
 */
class CartBottomSheetWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val quantityView = TextView(context)
    private val totalPriceView = TextView(context)

    init {
        orientation = HORIZONTAL
        addView(quantityView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(totalPriceView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setQuantityDetail(quantity: String) {
        quantityView.text = quantity
    }

    fun getQuantityDetail(): String = quantityView.text.toString()

    fun setTotalPriceDetail(totalPrice: String) {
        totalPriceView.text = totalPrice
    }

    fun getTotalPriceDetail(): String = totalPriceView.text.toString()
}
