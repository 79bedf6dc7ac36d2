/*
 * Empties the cart by clearing the cart table's items through CartDao and then the saved product
 * handles; any failure is logged and not thrown.
 */
package app.ui.helpers;

import android.content.Context;

import com.qualaro.robin.kotlin.MyApplicationKt;

import storage.CartDao;
import storage.CartDatabase;

/**
 * Empties the cart: its table and the saved product handles.
 */
public class CartHelper {

    public static void clearCart(Context context) {
        try {
            CartDatabase cartDB = new CartDatabase(context);
            try {
                CartDao.clearCartItems(cartDB);
            } finally {
                cartDB.close();
            }
            // Reached only when the table step did not throw, so a failed clear leaves the handles
            // in place.
            ViewUtils.clearCartHandles(context);
        } catch (Exception ex) {
            MyApplicationKt.logException(ex, false);
            ex.printStackTrace();
        }
    }
}
