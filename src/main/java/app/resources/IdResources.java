/*
 * Static fields copying view ids from the app's R class, covering the cart and search buttons,
 * badges, toast views, toolbar title and images, and the sold-out cart list. The values are copied
 * once, when the class is first loaded.
 */
package app.resources;

import com.qualaro.robin.R;

public class IdResources {
    public static int badgeValueView = R.id.badgeValueView;
    public static int cartButton = R.id.cartButton;
    public static int cartBottomSheetWidget = R.id.cartBottomSheetWidget;
    public static int searchButton = R.id.searchButton;
    public static int checkedToastTextViewId = R.id.checkedToastTextViewId;
    public static int check_imageid = R.id.check_imageid;
    public static int tvToastText = R.id.tvToastText;
    public static int llToastParent = R.id.llToastParent;
    public static int badge_text_view = R.id.badge_text_view;
    public static int toolbar = R.id.toolbar;
    public static int text_view_toolbar_title = R.id.text_view_toolbar_title;
    public static int toolbarImage = R.id.toolbarImage;
    public static int toolbarImagePLP = R.id.toolbarImagePLP;
    public static int rvOutOffStockList = R.id.rvOutOffStockList;
    public static int tvCartProductsUpdatesTitle = R.id.tvCartProductsUpdatesTitle;
}
