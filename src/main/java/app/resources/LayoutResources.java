/*
 * Static fields copying five layout ids from R: two toast layouts, a bottom badge, the no-internet
 * dialog and the sold-out cart list.
 */
package app.resources;

import com.qualaro.robin.R;

public class LayoutResources {
    public static int layout_curved_toast = R.layout.layout_curved_toast;
    public static int layout_custom_toast = R.layout.layout_custom_toast;
    public static int layout_bottom_badge = R.layout.layout_bottom_badge;
    public static int custom_no_internet_dialog = R.layout.custom_no_internet_dialog;
    public static int cart_sold_out_products_list = R.layout.cart_sold_out_products_list;
}
