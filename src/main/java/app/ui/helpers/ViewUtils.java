/*
 * Static helpers shared by the app's screens: toolbar, status bar and toast styling, keeping cart
 * badges and the cart bottom sheet in step with the cart database, sizing list views to their
 * content, and setting up a date picker from a DateTimeConfig. Other helpers decode base64-wrapped
 * customer, variant and order ids, sign API requests, check min, max and multiple cart quantity
 * rules, convert prices with cached currency rates, and keep small values in SharedPreferences.
 * Most methods read global configuration from AppSettings and AppConstants. Many of them catch and
 * log their own exceptions, so a failure usually leaves the UI partly updated rather than
 * crashing. Static fields hold the last toast, one dismiss callback and a SharedPreferences
 * handle, and every caller shares them.
 */
package app.ui.helpers;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.webkit.CookieManager;
import android.widget.Adapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ColorResources;
import app.resources.DrawableResources;
import app.resources.IdResources;
import app.resources.LayoutResources;
import app.resources.MipmapResources;
import app.resources.StringResources;
import app.resources.StyleResources;

import app.rating.ApiSigner;
import app.rating.AppHelpers;
import app.rating.ReviewProvider;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qualaro.image.QualaroImageView;
import com.qualaro.model.AppConstants;
import com.qualaro.model.AppSettings;
import com.qualaro.model.CartItem;
import com.qualaro.model.CurrentUser;
import com.qualaro.model.DateTimeConfig;
import com.qualaro.robin.BuildConfig;
import com.qualaro.robin.activity.CartActivity;
import com.qualaro.robin.activity.HomeActivity;
import com.qualaro.robin.activity.SearchActivity;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.customWidget.cartbottomsheet.CartBottomSheetWidget;
import com.qualaro.robin.kotlin.data.model.response.WebViewBannerResponse;
import com.qualaro.robin.kotlin.ui.login.activity.LoginActivityKt;
import com.qualaro.robin.kotlin.ui.productreview.activity.ProductReviewActivityKt;
import com.qualaro.robin.receiver.ApplicationSelectorReceiver;
import com.qualaro.widget.other.FontCheckBox;
import com.qualaro.widget.other.FontTextView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import dialogs.AlertHelper;
import config.Convertor;
import storage.CartDao;
import storage.CartDatabase;
import storage.PrefsHelper;

import preferences.PreferenceStore;

import process.ProcessTag;

import textkeys.AlertTextKeys;
import textkeys.CartTextKeys;
import textkeys.JudgemeTextKeys;

import adapters.SoldOutAdapter;

import access.LockChecker;
import access.LockStatus;

import reviews.ReviewCallback;
import reviews.ReviewService;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import currency.CurrencyRates;

/**
 * All state is static. setDismissCallback is an instance method that writes a static field, so a
 * call on any instance replaces the callback for every alert shown through showAlert.
 */
public class ViewUtils {
    /**
     * The most recent toast from showCustomToast or showStyledToast. Each of those cancels it
     * before showing a new one, so rapid calls replace the message instead of queueing behind it.
     */
    public static Toast lastToast;

    /**
     * Applies min and max dates, weekday rules and explicit dates from the config to the picker,
     * parsing dates as yyyy/MM/dd. If the min or max date fails to parse, control jumps to the
     * outer catch and every later step is skipped. A bad entry in the explicit date list is only
     * logged and skipped. The config type picks the mode: "enabled" in any letter case makes
     * matching days selectable, and any other value disables them.
     */
    public static void configureDatePicker(DatePickerDialog datePickerDialog, DateTimeConfig dateTimeConfig){
        try {
            Date dateMin = null;
            Date dateMax = null;
            // Starts at the current moment and moves forward one day at a time in the weekday
            // loop, so weekday rules only cover today onward.
            Calendar newCal = Calendar.getInstance();// starts today
            List<Calendar> calendarList = new ArrayList<Calendar>();

            Calendar maxCal = Calendar.getInstance();
            Calendar minCal = Calendar.getInstance();

            // Get min calendar
            if (dateTimeConfig.getMinDate() !=null){
                //Format the dates
                DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                // A null min date pins the minimum to today, but an empty string sets no minimum
                // at all, which leaves past days open.
                if(!dateTimeConfig.getMinDate().isEmpty()){
                    dateMin = dateFormat.parse(dateTimeConfig.getMinDate());
                    Objects.requireNonNull(dateMin);
                    minCal.setTime(dateMin);
                    datePickerDialog.setMinDate(minCal);
                }
            }else{
                datePickerDialog.setMinDate(Calendar.getInstance());
            }

            //Get max calendar, two years ahead when no max date is configured
            if (dateTimeConfig.getMaxDate() !=null){
                //Format the dates
                DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                // Only a non-empty max date is applied to the picker. Otherwise the
                // two-years-ahead calendar built below only bounds the weekday loop, and the
                // picker keeps its own maximum.
                if(!dateTimeConfig.getMaxDate().isEmpty()){
                    dateMax = dateFormat.parse(dateTimeConfig.getMaxDate());
                    Objects.requireNonNull(dateMax);
                    maxCal.setTime(dateMax);
                    datePickerDialog.setMaxDate(maxCal);
                }else {
                    // Calendar.set on YEAR keeps the current month and day, so the bound is this
                    // same day two years later.
                    int year = newCal.get(Calendar.YEAR);
                    maxCal = Calendar.getInstance();
                    maxCal.set(Calendar.YEAR, year + 2);
                }
            }else {
                int year = newCal.get(Calendar.YEAR);
                maxCal = Calendar.getInstance();
                maxCal.set(Calendar.YEAR, year + 2);
            }

            // loop over every day up to the max calendar
            newCal.before(maxCal);
            // Moving the bound to 23:59:59 lets the last day pass the before() test, even though
            // newCal carries today's time of day.
            maxCal.set(Calendar.HOUR_OF_DAY, 23);
            maxCal.set(Calendar.MINUTE, 59);
            maxCal.set(Calendar.SECOND, 59);
            // Every day up to the bound is checked against every configured weekday name. With the
            // two-year default that is about 730 days times the number of names.
            if (dateTimeConfig.getDays() != null){
                while (newCal.before(maxCal)){
                    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, the same numbers
                    // dayOfWeekNumber returns.
                    int newCalDayBuffer = newCal.get(Calendar.DAY_OF_WEEK); // finding the day
                    for (int i=0; i < dateTimeConfig.getDays().size(); i++) {
                        // An unknown or capitalised day name makes dayOfWeekNumber throw. That
                        // lands in the outer catch and stops the rest of the setup.
                        if (newCalDayBuffer == dayOfWeekNumber(dateTimeConfig.getDays().get(i))) { // day is one of the configured week days
                            Calendar[] disabledDay = {newCal};
                            if (dateTimeConfig.getType().equalsIgnoreCase("enabled")) {
                                datePickerDialog.setSelectableDays(disabledDay);
                            } else {
                                datePickerDialog.setDisabledDays(disabledDay);
                            }
                        }
                    }

                    // Calendar.add rolls the month and year over, so the walk crosses month ends
                    // correctly.
                    newCal.add(Calendar.DATE, 1);
                }
            }

            // enable or disable the configured dates
            if (dateTimeConfig.getDates() != null){
                // Explicit dates build up in calendarList, and each successful parse passes the
                // whole list so far. The final call therefore carries every valid date in the
                // config.
                for (int i=0; i<dateTimeConfig.getDates().size(); i++) {
                    Date valueDateFormatted = null;
                    DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                    try {
                        valueDateFormatted = dateFormat.parse(dateTimeConfig.getDates().get(i));
                    } catch (ParseException e) {
                        MyApplicationKt.logException(e,false);
                        e.printStackTrace();
                        continue;
                    }
                    // The parsed date is at midnight, because yyyy/MM/dd has no time fields.
                    calendarList.add(toCalendar(valueDateFormatted));
                    Calendar[] disabledDays = calendarList.toArray(new Calendar[0]);

                    if (dateTimeConfig.getType().equalsIgnoreCase("enabled")) {
                        datePickerDialog.setSelectableDays(disabledDays);
                    } else {
                        datePickerDialog.setDisabledDays(disabledDays);
                    }
                }
            }

        } catch (Exception exception) {
            // Any other failure, including a null type string, is logged as non-fatal. The picker
            // keeps whatever settings were applied before it.
            MyApplicationKt.logException(exception, false);
            exception.printStackTrace();
        }
    }

    /**
     * Runs the shared dismiss callback only for the positive button, and only when one has been
     * registered.
     */
    private static void onAlertPositive(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE && dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }

    /**
     * Registered through setDismissCallback and run when the positive button of a showAlert dialog
     * is pressed.
     */
    public interface DismissCallback {
        void onDismiss();
    }

    /**
     * One slot for the whole app. Registering a listener replaces the previous one, and it stays
     * set until it is replaced again.
     */
    private static DismissCallback dismissCallback;

    /**
     * The listener goes into the static field, so it is not tied to this object and outlives it.
     */
    public void setDismissCallback(DismissCallback listener) {
        dismissCallback = listener;
    }
    /**
     * Retry handler for showNoInternetDialog. It passes back the screen type the dialog was opened
     * with, so the caller can reload the right screen. The dialog and button arguments are
     * ignored.
     */
    private static void onRetryClicked(RetryCallback retryCallback, String screentype, DialogInterface dialog, int which) {
        if (retryCallback != null) {
            retryCallback.onRetry(screentype);
        }
    }

    /**
     * Receives the screen type string that was given to showNoInternetDialog.
     */
    public interface RetryCallback {
        void onRetry(String screentype);
    }

    /**
     * Uses the system display density, not an activity's, and adds 0.5 before truncating so the
     * result rounds to the nearest pixel. 10dp at density 2.625 gives 26.25 + 0.5 = 26.75,
     * truncated to 26. At density 2.75 it gives 27.5 + 0.5 = 28.
     */
    public static int dpToPx(double dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5);
    }


    /**
     * Holds a color resource id, not a color value. getTransparentColor returns its first entry.
     */
    private static final int[] transparentResIds = {
            ColorResources.p_transparent
    };

    /**
     * Every pincode and zipcode call rebinds these to the preferences file that call uses, so they
     * always point at the last call's file. No reader depends on their earlier value.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor prefsEditor;

    /**
     * Wraps a Date in a Calendar that uses the default time zone and locale. A null date throws
     * from setTime.
     */
    private static Calendar toCalendar(Date date){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Click target wired up by updateCartBadge. The View argument is there only to fit the
     * listener lambda.
     */
    private static void openCart(Activity activity,View view) {
        activity.startActivity(new Intent(activity, CartActivity.class));
    }

    /**
     * Click target wired up by setupSearchButton. It starts SearchActivity from the given context.
     */
    private static void openSearch(Context context, View view) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }
    /**
     * Runs the normal back handling first, then replaces the exit animation through the shared
     * helper.
     */
    private static void onToolbarBack(AppCompatActivity activity, View view) {
        activity.onBackPressed();
        AppHelpers.utils.overrideBackTransition(activity);
    }
    /**
     * FLAG_ACTIVITY_CLEAR_TOP returns to an existing HomeActivity in the task and closes
     * everything above it, instead of stacking a second home screen.
     */
    private static void openHomeFromLogo(AppCompatActivity activity, View view) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
    /**
     * Same navigation as the logo click, bound to the all-pages logo view.
     */
    private static void openHomeFromTitle(AppCompatActivity activity,View view) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Refreshes everything that shows the cart size on the current screen, reading from the cart
     * database. That covers the toolbar badge, the cart button, the bottom-navigation badge and,
     * on three listed activities, the cart bottom sheet. Does nothing if either argument is null.
     * The sheet part has its own try, so a failure there, such as the widget missing from the
     * layout, leaves the badge updates in place and is only printed.
     */
    public static void updateCartBadge(Context context, Activity activity) {
        try {
            List<CartItem> cartItems = new ArrayList<>();
            if (activity == null || context == null)
                return;

            int cartCount = 0;
            CartDatabase cartDB = new CartDatabase(context);
            // If the database does not open, the count stays 0 and the item list stays empty, so
            // the badge shows 0 and the bottom sheet hides.
            if (cartDB.isOpen()) {
                cartCount = CartDao.count(cartDB);
                // An empty table also clears what CartHelper keeps for the cart, so both stores
                // agree the cart is empty.
                if (cartCount == 0) {
                    CartHelper.clearCart(context);
                }
                // An empty condition string asks for every row. The items are used below only to
                // total the price for the bottom sheet.
                cartItems = CartDao.query(cartDB, "");
                // A fresh database object is opened on every call, so it is closed here after
                // reading.
                cartDB.close();
            }

            FontTextView badgeValue = activity.findViewById(IdResources.badgeValueView);
            if (badgeValue != null) {
                badgeValue.setText(String.valueOf(cartCount));

                // Badge colors are reapplied on every refresh, so configuration loaded after the
                // layout was inflated still shows.
                badgeValue.setTextColor(Color.parseColor(AppConstants.BADGE_TEXT_COLOR));

                Drawable background = badgeValue.getBackground();
                // Each drawable class sets its fill color through a different method, so the
                // background is checked against the three kinds it may be. Any other kind keeps
                // its original color.
                if (background instanceof ShapeDrawable) {
                    ((ShapeDrawable) background).getPaint().setColor(Color.parseColor(AppConstants.BADGE_COLOR));
                } else if (background instanceof GradientDrawable) {
                    ((GradientDrawable) background).setColor(Color.parseColor(AppConstants.BADGE_COLOR));
                } else if (background instanceof ColorDrawable) {
                    ((ColorDrawable) background).setColor(Color.parseColor(AppConstants.BADGE_COLOR));
                }
            }
            ImageButton cartButton = activity.findViewById(IdResources.cartButton);
            if (cartButton != null) {
                loadCartIcon(cartButton);
                // The click listener is rebound on each refresh. It opens CartActivity from the
                // given activity.
                cartButton.setOnClickListener(v -> openCart(activity,v));
            }

            // -1 means HomeActivity has no registered cart tab, so there is no navigation badge to
            // update.
            if (HomeActivity.cartNavItemId != -1) {
                addCartBadgeToNav(context);
            }

            try {
                if (AppSettings.cartBottomSheetEnabled) {
                    // Matched by simple class name, so an activity with any other simple name,
                    // subclasses included, never shows the sheet.
                    if (activity.getClass().getSimpleName().equals("HomeActivity") || activity.getClass().getSimpleName().equals("SearchResultsActivity") || activity.getClass().getSimpleName().equals("ProductListActivity")) {
                        CartBottomSheetWidget widget = activity.findViewById(IdResources.cartBottomSheetWidget);
                        if (cartCount > 0) {
                            widget.setVisibility(View.VISIBLE);
                            widget.setQuantityDetail(String.valueOf(cartCount));

                            float totalPrice = 0.0f;
                            for (CartItem item : cartItems) {
                                // Float total of selling price times quantity. Lines of 9.5 × 2
                                // and 3 × 1 give 22.0, which is then formatted by PriceFormatter.
                                totalPrice = totalPrice + (item.getSellingPrice() * item.getQuantity());
                            }

                            widget.setTotalPriceDetail(PriceFormatter.formatAmount(totalPrice));
                        } else {
                            widget.setVisibility(View.GONE);
                        }

                        if (activity.getClass().getSimpleName().equals("HomeActivity")) {
                            // On the home screen the sheet is also hidden unless the current page
                            // name is an exact entry in the comma-separated setting. With
                            // "home,collections" and page "search" it is hidden. Entries are not
                            // trimmed, so a space after a comma becomes part of the name. An empty
                            // current page skips this check and keeps the visibility chosen above.
                            if (!HomeActivity.currentPage.isEmpty()) {
                                if (!Arrays.asList(AppSettings.cart_ribbon_enabled_pages.split(",")).contains(HomeActivity.currentPage)) {
                                    widget.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            MyApplicationKt.logException(ex, false);
            ex.printStackTrace();
        }
    }

    /**
     * Uses the application context, so the Glide request is not bound to the button's activity
     * lifecycle. An empty icon URL keeps the icon from the layout.
     */
    private static void loadCartIcon(ImageButton cartButton) {
        try {
            if (!AppConstants.TOOLBAR_CART_ICON.isEmpty())
                Glide.with(cartButton.getContext().getApplicationContext())
                        .load(AppConstants.TOOLBAR_CART_ICON)
                        .into(cartButton);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A layout without the search button throws on setVisibility. The exception is logged as
     * non-fatal and nothing else changes.
     */
    public static void setupSearchButton(Context context, Activity activity) {
        try {
            ImageButton searchButton = activity.findViewById(IdResources.searchButton);
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setOnClickListener(v -> openSearch(context, v));
        } catch (Exception ex) {
            MyApplicationKt.logException(ex, false);
            ex.printStackTrace();
        }
    }

    /**
     * Base64-decodes the id as UTF-8 and returns the text after "/Customer/". For example, decoded
     * text "a/Customer/42" gives "42". Input that is not valid base64 throws
     * IllegalArgumentException, which is caught, and the original string is returned. The original
     * is also returned when the decoded text lacks "Customer".
     */
    public static String extractCustomerId(String customerId) {
        String extractedId;
        try {
            byte[] data = null;
            data = android.util.Base64.decode(customerId, Base64.DEFAULT);
            String text = new String(data, StandardCharsets.UTF_8);
            if (text.contains("Customer")) {
                String[] arrText = text.split("/Customer/");
                // If the decoded text contains "Customer" but not the full "/Customer/" separator,
                // split yields one element. Index 1 then throws, and the method falls back to the
                // raw input.
                extractedId = arrText[1];
            } else {
                extractedId = customerId;
            }
        } catch (Exception ex) {
            MyApplicationKt.logException(ex, false);
            ex.printStackTrace();
            extractedId = customerId;
        }
        return extractedId;

    }

    /**
     * Same decode-and-split as extractCustomerId, keyed on "/ProductVariant/". A failure is logged
     * with true as the second flag, whereas decodeVariantId passes false.
     */
    public static String extractVariantId(String variantId) {
        String extractedId;
        try {
            byte[] data = null;
            data = Base64.decode(variantId, Base64.DEFAULT);
            String text = new String(data, StandardCharsets.UTF_8);
            if (text.contains("ProductVariant")) {
                String[] arrText = text.split("/ProductVariant/");
                extractedId = arrText[1];
            } else {
                extractedId = variantId;
            }
        } catch (Exception ex) {
            MyApplicationKt.logException(ex, true);
            ex.printStackTrace();
            extractedId = variantId;
        }
        return extractedId;

    }
    /**
     * Behaves exactly like extractVariantId, including the fallback to the raw input, except that
     * its failure log passes the false flag.
     */
    public static String decodeVariantId(String variantId) {
        String extractedId;
        try {
            byte[] data = null;
            data = Base64.decode(variantId, Base64.DEFAULT);
            String text = new String(data, StandardCharsets.UTF_8);
            if (text.contains("ProductVariant")) {
                String[] arrText = text.split("/ProductVariant/");
                extractedId = arrText[1];
            } else {
                extractedId = variantId;
            }
        } catch (Exception ex) {
            MyApplicationKt.logException(ex, false);
            ex.printStackTrace();
            extractedId = variantId;
        }
        return extractedId;

    }

    /**
     * Ids that begin with the configured order prefix are already plain text and skip decoding.
     * All others are base64-decoded first.
     */
    public static String extractOrderId(String orderId) {
        String extractedId;
        try {
            String text;
            if (!orderId.startsWith(AppConstants.ORDER_ID_START_STRING)) {
                byte[] data = null;
                data = Base64.decode(orderId, Base64.DEFAULT);
                text = new String(data, StandardCharsets.UTF_8);

            } else {
                text = orderId;
            }
            // Takes the part after "/Order/" and drops any query string, so "x/Order/77?key=abc"
            // gives "77". Text without "Order", or a failure at any step, returns the input
            // unchanged.
            if (text.contains("Order")) {
                String[] arrText = text.split("/Order/");
                extractedId = arrText[1].split("\\?")[0];
            } else {
                extractedId = orderId;
            }
        } catch (Exception ex) {
            MyApplicationKt.logException(ex, false);
            ex.printStackTrace();
            extractedId = orderId;
        }
        return extractedId;

    }

    /**
     * Deletes, by name, each cart row whose custom attributes have isRoute set to true. A value
     * that is not a boolean throws JSONException for that item only, and the loop goes on with the
     * next one.
     */
    public static void removeRouteProducts(CartDatabase cartDB, List<CartItem> items) {
        for (CartItem item : items) {
            try {
                JSONObject customAttributes = item.customAttributes;
                if (customAttributes != null && customAttributes.has("isRoute") && item.customAttributes.getBoolean("isRoute")) {
                    CartDao.removeByName(cartDB, item.name);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks the all-routes lock before opening the target, with three outcomes. Unlocked opens
     * the intent as is. Restricted opens it with the restriction message as the access_denied_text
     * extra, unless the lock hides messages. Any other status sends the user to login with an
     * empty source instead. A tracked lock is reported first, under the product-page route,
     * whatever the outcome.
     */
    public static void openWithAccessCheck(Intent intent, Context context) {
        try {
            LockChecker lockChecker = new LockChecker();
            LockStatus lockStatus = lockChecker.checkAccess(context, AppSettings.lockedRouteAll);
            if (lockStatus.isTracked()) {
                lockChecker.trackLock(context, "", "", AppSettings.lockedRouteProductPage, "", lockStatus.getLockId(), "");
            }
            if (lockStatus.isUnlocked()) {
                context.startActivity(intent);
            } else if (lockStatus.isRestricted()) {
                if (!lockStatus.isMessageHidden()) {
                    intent.putExtra("access_denied_text", lockStatus.getRestrictionMessage());
                }
                context.startActivity(intent);
            } else {
                Intent loginIntent = new Intent(context, LoginActivityKt.class);
                loginIntent.putExtra("source", "");
                context.startActivity(loginIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A global setting picks between the curved custom toast and the toolbar-styled toast. Both
     * replace any toast still showing.
     */
    public static void showToast(Context context, String message) {
        try {
            if (AppSettings.customToastEnabled) {
                showCustomToast(context, message);
            } else {
                showStyledToast(context, message);
            }
        } catch (Exception ex) {
            MyApplicationKt.logException(ex, false);
            ex.printStackTrace();
        }
    }

    /**
     * Inflates the curved toast layout, hides its check icon and shows it 100 pixels above the
     * bottom edge. A font size setting that is not a number throws NumberFormatException, which is
     * caught and logged, so no toast appears.
     */
    private static void showCustomToast(Context context, String message) {
        final ImageView imageView;
        final TextView textView;
        try {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent because a toast view has no container. As a result,
            // layout params on the XML root are not applied.
            View view = Objects.requireNonNull(inflater).inflate(LayoutResources.layout_curved_toast, null);
            textView = view.findViewById(IdResources.checkedToastTextViewId);
            imageView = view.findViewById(IdResources.check_imageid);

            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(AppSettings.android_font_size));
            textView.setText(message);

            applyCustomToastStyle(view, textView);

            imageView.setVisibility(View.GONE);

            // Cancelling before replacing keeps at most one toast from this class visible or
            // queued at a time.
            if (lastToast != null) {
                lastToast.cancel();
            }
            lastToast = new Toast(context);
            lastToast.setDuration(Toast.LENGTH_SHORT);
            lastToast.setGravity(Gravity.BOTTOM, 0, 100);
            lastToast.setView(view);
            lastToast.show();
        } catch (Exception ex) {
            MyApplicationKt.logException(ex, false);
            ex.printStackTrace();
        }
    }

    /**
     * Tints the layout background and the text from settings. If either color string fails to
     * parse, both fall back to fixed colors, and that overwrites a background tint that had
     * already succeeded.
     */
    private static void applyCustomToastStyle(View view, TextView textView) {
        try {
            view.getBackground().setColorFilter(Color.parseColor(AppSettings.bg_color), PorterDuff.Mode.SRC_ATOP);
            textView.setTextColor(Color.parseColor(AppSettings.font_color));
        } catch (IllegalArgumentException e) {
            view.getBackground().setColorFilter(Color.parseColor("#FA71E8"), PorterDuff.Mode.SRC_ATOP);
            textView.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * Toast colors follow the toolbar. On a light toolbar the toast swaps the toolbar pair: the
     * content color becomes the background and the toolbar color the text. Otherwise it uses the
     * primary color with content-colored text, or, when no content color is set, the accent color
     * with the theme text color. A light toolbar with no content color keeps the layout's own
     * colors.
     */
    public static void showStyledToast(Context context, String message) {
        try {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = Objects.requireNonNull(inflater).inflate(LayoutResources.layout_custom_toast, null);
            FontTextView textView = view.findViewById(IdResources.tvToastText);
            LinearLayout llToastParent = view.findViewById(IdResources.llToastParent);

            textView.setText(message);

            if (isToolbarLight()) {
                if (AppConstants.TOOLBAR_CONTENT_COLOR != null) {
                    llToastParent.setBackgroundColor(Color.parseColor(AppConstants.TOOLBAR_CONTENT_COLOR));
                    textView.setTextColor(Color.parseColor(AppConstants.TOOLBAR_COLOR));
                }
            } else {
                if (AppConstants.TOOLBAR_CONTENT_COLOR != null) {
                    llToastParent.setBackgroundColor(Color.parseColor(AppConstants.PRIMARY_COLOR));
                    textView.setTextColor(Color.parseColor(AppConstants.TOOLBAR_CONTENT_COLOR));
                } else {
                    llToastParent.setBackgroundColor(Color.parseColor(AppConstants.ACCENT_COLOR));
                    textView.setTextColor(ContextCompat.getColor(context, ColorResources.text_color));
                }
            }

            if (lastToast != null) {
                lastToast.cancel();
            }
            lastToast = new Toast(context);
            // FILL_HORIZONTAL with zero offsets stretches the toast across the bottom edge. The
            // custom toast instead floats 100 pixels up.
            lastToast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
            lastToast.setDuration(Toast.LENGTH_SHORT);
            lastToast.setView(view);
            lastToast.show();
        } catch (Exception ex) {
            MyApplicationKt.logException(ex, false);
            ex.printStackTrace();
        }
    }

    /**
     * Restores the product-id-to-handle map from the "sharepref" file. An empty stored string, as
     * clearCartHandles leaves it, keeps the map already in memory.
     */
    public static void loadCartHandles(Context context) {
        String jsonArray = context.getSharedPreferences("sharepref", Context.MODE_PRIVATE).getString("cart_product_with_handle", "");
        if (!jsonArray.isEmpty()) {
            Type type = new TypeToken<HashMap<String, String>>() {}.getType();
            AppConstants.cartProductsHandle = new Gson().fromJson(jsonArray, type);
        }
    }

    /**
     * Writes the in-memory map as JSON under the key that loadCartHandles reads. apply() does the
     * write asynchronously.
     */
    public static void saveCartHandles(Context context) {
        String jsonArray = new Gson().toJson(AppConstants.cartProductsHandle);
        if (!jsonArray.isEmpty()) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("sharepref", Context.MODE_PRIVATE);
            sharedPreferences.edit().putString("cart_product_with_handle", jsonArray).apply();
        }
    }

    /**
     * Clears the map in place and stores an empty string, so a later loadCartHandles leaves the
     * emptied map alone instead of reloading stale handles.
     */
    public static void clearCartHandles(Context context) {
        AppConstants.cartProductsHandle.clear();
        SharedPreferences sharedPreferences = context.getSharedPreferences("sharepref", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("cart_product_with_handle", "").apply();
    }

    /**
     * Measures the view at most as wide as the default display, with no height limit, and returns
     * the measured height. The view does not need to be attached. measureListHeight and
     * fitListHeight use it for each adapter row.
     */
    public static int measureViewHeight(View view) {
        int width = 0;

        WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();

        Point displayPoint = new Point();
        display.getSize(displayPoint);
        width = displayPoint.x;

        int widthSpec = View.MeasureSpec.makeMeasureSpec(
                width,
                View.MeasureSpec.AT_MOST
        );
        int heightSpec = View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
        );

        view.measure(widthSpec, heightSpec);

        return view.getMeasuredHeight();
    }
    /**
     * True only when the product-page flag is on and the variant id exactly equals one entry of
     * the translated comma-separated id list. Entries are not trimmed, so "11, 22" matches "11"
     * but not "22", because the second entry is " 22". Missing product-page, flags or widgets
     * objects throw, and the result is false.
     */
    public static boolean isVariantWebviewForm(String variantId){
        try {
            JSONObject productPageContent = AppConstants.DEFAULT_PAGES_JSON.getJSONObject("product-page");
            JSONObject flags = productPageContent.getJSONObject("flags");
            JSONObject widgets = productPageContent.getJSONObject("widgets");
            boolean flag = false;
            String customForms = "";
            if (flags.has("variant_webview_form_enabled"))
                flag = flags.getBoolean("variant_webview_form_enabled");
            if (flag) {
                if (widgets.has("options")) {
                    if (widgets.getJSONObject("options").has("custom_webview_form_variant")) {
                        customForms = TranslationHelper.translate(widgets.getJSONObject("options").getString("custom_webview_form_variant"));
                    }
                }
                if (!customForms.isEmpty()) {
                    String[] product_ids_form = customForms.split(",");
                    for (int i = 0; i < product_ids_form.length; i++) {
                        if (variantId.equals(product_ids_form[i])) {
                            return true;
                        }
                    }
                }
            }
    } catch (Exception exception) {
        exception.printStackTrace();
    }
        return false;
    }

    /**
     * Fills 1-based placeholders from the array: ["A","B"] turns "{{replace_string_1}} and
     * {{replace_string_2}}" into "A and B". Placeholders with no matching element stay in the
     * text. A null array gives an empty string. A failed read empties the template, so the
     * remaining replacements have nothing to act on.
     */
    public static String replaceTemplateStrings(JSONArray data, String replaceTemplate) {
        String resultantString = "";
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                try {
                    replaceTemplate = replaceTemplate.replace("{{replace_string_" + (i + 1) + "}}", data.get(i).toString());
                } catch (JSONException ex) {
                    MyApplicationKt.logException(ex, false);
                    replaceTemplate = "";
                }
            }
            resultantString = replaceTemplate;
        }
        return resultantString;
    }

    /**
     * Builds the cart web-view banner model from the config in three layers. First comes the old
     * per-position webviews object. A non-empty customization elements object replaces it
     * entirely. A hidden list from customization flows is then added on top. The result is
     * deserialised with Gson into AppSettings.cartWebViewBannerResponse, or set to null when
     * nothing was found. oldWebViewEnabled ends true only when the old object exists and neither
     * newer source has content.
     */
    public static void parseWebViewConfig(JSONObject data) {
        try {
            JSONObject oldWebviewBannerJson = new JSONObject();
            JSONObject customWebViewBannerJson = new JSONObject();
            JSONObject xtendWebViewBannerJson = new JSONObject();

            if (data.has(AppConstants.webviews)) {
                oldWebviewBannerJson = data.getJSONObject(AppConstants.webviews);

                JSONArray above_cart_item = new JSONArray();
                JSONArray below_cart_item = new JSONArray();
                JSONArray below_add_more = new JSONArray();
                JSONArray above_price_details = new JSONArray();
                JSONArray below_price_details = new JSONArray();
                JSONArray below_clear_cart = new JSONArray();

                // Each old-format position becomes a one-element array of {data, type,
                // visibility}, in the same shape as the newer elements format. Missing content
                // becomes an empty string and visibility defaults to true.
                if (oldWebviewBannerJson.has("above_cart_item")) {
                    JSONObject aboveCartItem = new JSONObject();
                    aboveCartItem.put(AppConstants.data, oldWebviewBannerJson.getJSONObject("above_cart_item").optString(AppConstants.content, AppConstants.EMPTY_STRING));
                    aboveCartItem.put(AppConstants.type, oldWebviewBannerJson.getJSONObject("above_cart_item").optString(AppConstants.contentType, AppConstants.EMPTY_STRING));
                    aboveCartItem.put(AppConstants.visibility, oldWebviewBannerJson.getJSONObject("above_cart_item").optBoolean(AppConstants.visibility, true));
                    above_cart_item.put(aboveCartItem);
                }
                if (oldWebviewBannerJson.has("below_cart_item")) {
                    JSONObject belowCartItem = new JSONObject();
                    belowCartItem.put(AppConstants.data, oldWebviewBannerJson.getJSONObject("below_cart_item").optString(AppConstants.content, AppConstants.EMPTY_STRING));
                    belowCartItem.put(AppConstants.type, oldWebviewBannerJson.getJSONObject("below_cart_item").optString(AppConstants.contentType, AppConstants.EMPTY_STRING));
                    belowCartItem.put(AppConstants.visibility, oldWebviewBannerJson.getJSONObject("below_cart_item").optBoolean(AppConstants.visibility, true));
                    below_cart_item.put(belowCartItem);
                }
                if (oldWebviewBannerJson.has("below_add_more")) {
                    JSONObject belowAddMore = new JSONObject();
                    belowAddMore.put(AppConstants.data, oldWebviewBannerJson.getJSONObject("below_add_more").optString(AppConstants.content, AppConstants.EMPTY_STRING));
                    belowAddMore.put(AppConstants.type, oldWebviewBannerJson.getJSONObject("below_add_more").optString(AppConstants.contentType, AppConstants.EMPTY_STRING));
                    belowAddMore.put(AppConstants.visibility, oldWebviewBannerJson.getJSONObject("below_add_more").optBoolean(AppConstants.visibility, true));
                    below_add_more.put(belowAddMore);
                }
                if (oldWebviewBannerJson.has("above_price_details")) {
                    JSONObject above_price_details_content = new JSONObject();
                    above_price_details_content.put(AppConstants.data, oldWebviewBannerJson.getJSONObject("above_price_details").optString(AppConstants.content, AppConstants.EMPTY_STRING));
                    above_price_details_content.put(AppConstants.type, oldWebviewBannerJson.getJSONObject("above_price_details").optString(AppConstants.contentType, AppConstants.EMPTY_STRING));
                    above_price_details_content.put(AppConstants.visibility, oldWebviewBannerJson.getJSONObject("above_price_details").optBoolean(AppConstants.visibility, true));
                    above_price_details.put(above_price_details_content);
                }
                if (oldWebviewBannerJson.has("below_price_details")) {
                    JSONObject below_price_details_content = new JSONObject();
                    below_price_details_content.put(AppConstants.data, oldWebviewBannerJson.getJSONObject("below_price_details").optString(AppConstants.content, AppConstants.EMPTY_STRING));
                    below_price_details_content.put(AppConstants.type, oldWebviewBannerJson.getJSONObject("below_price_details").optString(AppConstants.contentType, AppConstants.EMPTY_STRING));
                    below_price_details_content.put(AppConstants.visibility, oldWebviewBannerJson.getJSONObject("below_price_details").optBoolean(AppConstants.visibility, true));
                    below_price_details.put(below_price_details_content);
                }
                if (oldWebviewBannerJson.has("below_clear_cart")) {
                    JSONObject below_clear_cart_content = new JSONObject();
                    below_clear_cart_content.put(AppConstants.data, oldWebviewBannerJson.getJSONObject("below_clear_cart").optString(AppConstants.content, AppConstants.EMPTY_STRING));
                    below_clear_cart_content.put(AppConstants.type, oldWebviewBannerJson.getJSONObject("below_clear_cart").optString(AppConstants.contentType, AppConstants.EMPTY_STRING));
                    below_clear_cart_content.put(AppConstants.visibility, oldWebviewBannerJson.getJSONObject("below_clear_cart").optBoolean(AppConstants.visibility, true));
                    below_clear_cart.put(below_clear_cart_content);
                }

                // Positions missing from the old object are left out rather than added as empty
                // arrays.
                if (above_cart_item.length() > 0) {
                    customWebViewBannerJson.put("above_cart_item", above_cart_item);
                }
                if (below_cart_item.length() > 0) {
                    customWebViewBannerJson.put("below_cart_item", below_cart_item);
                }
                if (below_add_more.length() > 0) {
                    customWebViewBannerJson.put("below_add_more", below_add_more);
                }
                if (above_price_details.length() > 0) {
                    customWebViewBannerJson.put("above_price_details", above_price_details);
                }
                if (below_price_details.length() > 0) {
                    customWebViewBannerJson.put("below_price_details", below_price_details);
                }
                if (below_clear_cart.length() > 0) {
                    customWebViewBannerJson.put("below_clear_cart", below_clear_cart);
                }
                AppSettings.oldWebViewEnabled = true;
            } else {
                AppSettings.oldWebViewEnabled = false;
            }
            // The newer format wins: any non-empty elements object discards every array built
            // above.
            if (data.has(AppConstants.customization)) {
                if (data.getJSONObject(AppConstants.customization).has("elements")) {
                    if (data.getJSONObject(AppConstants.customization).getJSONObject("elements").length() > 0) {
                        customWebViewBannerJson = data.getJSONObject(AppConstants.customization).getJSONObject("elements");
                        AppSettings.oldWebViewEnabled = false;
                    }
                }
            }

            // Runs after the elements override so the hidden list survives it. A non-empty flows
            // object without a hidden array throws here. The catch then leaves the banner response
            // and the deletion flag as the previous call set them.
            if (data.has(AppConstants.customization)) {
                if (data.getJSONObject(AppConstants.customization).has(AppConstants.flows)) {
                    xtendWebViewBannerJson = data.getJSONObject(AppConstants.customization).getJSONObject(AppConstants.flows);
                    if (xtendWebViewBannerJson.length() > 0 ) {
                        customWebViewBannerJson.put(AppConstants.hidden, xtendWebViewBannerJson.getJSONArray(AppConstants.hidden));
                        AppSettings.oldWebViewEnabled = false;
                    }
                }
            }

            if (customWebViewBannerJson.length() > 0) {
                Gson converter = new Gson();
                AppSettings.cartWebViewBannerResponse = converter.fromJson(customWebViewBannerJson.toString(), WebViewBannerResponse.class);
            } else {
                AppSettings.cartWebViewBannerResponse = null;
            }
            // The deletion flag is true only when flows is empty and the old object is either
            // empty or has no entries according to hasWebViewEntries. The separate disable setting
            // keeps the flag at its current value.
            if (!AppSettings.disableXtendProductDeletion) {
                AppSettings.deleteXTendProduct = !(xtendWebViewBannerJson.length() != 0 || (oldWebviewBannerJson.length() != 0 && AppHelpers.utils.hasWebViewEntries(oldWebviewBannerJson)));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }
    /**
     * Replaces the cart tab's badge in HomeActivity's bottom navigation with a newly inflated one
     * showing the database count. It needs both the static navigation view and a registered cart
     * item id, and does nothing without them.
     */
    public static void addCartBadgeToNav(Context context) {
        try {
            if (HomeActivity.bottomNavigation != null && HomeActivity.cartNavItemId != -1) {
                int cartCount = 0;
                CartDatabase cartDB = new CartDatabase(context);
                if (cartDB.isOpen()) {
                    cartCount = CartDao.count(cartDB);
                    cartDB.close();
                }

                BottomNavigationItemView itemViewCartBadge = HomeActivity.bottomNavigation.findViewById(HomeActivity.cartNavItemId);
                // Inflated against the navigation view so it gets correct layout params, but not
                // attached (false), because it is added to the cart item view below.
                View badgeLayout = LayoutInflater.from(context).inflate(LayoutResources.layout_bottom_badge, HomeActivity.bottomNavigation, false);

                TextView badgeNumber = badgeLayout.findViewById(IdResources.badge_text_view);
                badgeNumber.setText(String.valueOf(cartCount));

                badgeNumber.setTextColor(Color.parseColor(AppConstants.BADGE_TEXT_COLOR));
                Drawable background = badgeNumber.getBackground();
                if (background instanceof ShapeDrawable) {
                    ((ShapeDrawable) background).getPaint().setColor(Color.parseColor(AppConstants.BADGE_COLOR));
                } else if (background instanceof GradientDrawable) {
                    ((GradientDrawable) background).setColor(Color.parseColor(AppConstants.BADGE_COLOR));
                } else if (background instanceof ColorDrawable) {
                    ((ColorDrawable) background).setColor(Color.parseColor(AppConstants.BADGE_COLOR));
                }
                badgeNumber.setBackground(background);

                if (itemViewCartBadge != null) {
                    // The old badge's parent is the root of the previously inflated badge layout.
                    // Removing it first keeps repeated calls from stacking badges on the tab.
                    View oldBadge = itemViewCartBadge.findViewById(IdResources.badge_text_view);
                    if (oldBadge != null) {
                        itemViewCartBadge.removeView((View) oldBadge.getParent());
                    }
                    itemViewCartBadge.addView(badgeLayout);
                }
            }
        } catch (Exception ex) {
            MyApplicationKt.logException(ex, false);
            ex.printStackTrace();
        }
    }

    /**
     * Shows a dialog that back presses and outside taps cannot cancel, so Retry is the only way
     * out. Retry closes the dialog and hands the screen type to the callback.
     */
    public static void showNoInternetDialog(Activity activity, RetryCallback retryCallback, String screentype) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setPositiveButton("Retry", (dialog, which) -> {
            onRetryClicked(retryCallback, screentype, dialog, which);
        });

        androidx.appcompat.app.AlertDialog noInternetDialog = dialogBuilder.create();

        View dialogView = activity.getLayoutInflater().inflate(LayoutResources.custom_no_internet_dialog, null);
        noInternetDialog.setView(dialogView);

        // Removes the dialog's title area so only the inflated custom view shows. It has to run
        // before show().
        noInternetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        noInternetDialog.setCanceledOnTouchOutside(false);
        noInternetDialog.setCancelable(false);
        if (!noInternetDialog.isShowing()) {
            noInternetDialog.show();
        }
    }

    /**
     * Returns an empty Convertor instead of throwing when the JSON does not parse into one.
     */
    public static Convertor parseConfig(String responseJson) {
        Gson converter = new Gson();
        Convertor convertor = new Convertor();
        try {
            convertor = converter.fromJson(responseJson, Convertor.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertor;
    }

    /**
     * Accepts text that parses as either a JSON object or a JSON array. "{}" and "[1,2]" are
     * valid; a bare "5" or "abc" is not.
     */
    public static boolean isValidJson(String json) {
        try {
            new JSONObject(json);
        } catch (JSONException ex) {
            try {
                new JSONArray(json);
            } catch (JSONException nested) {
                return false;
            }
        }
        return true;
    }

    /**
     * Masking with 0xff turns signed bytes into 0 to 255 before two-digit hex formatting. -1
     * becomes "ff" and 10 becomes "0a", so the output is always twice as long as the input.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder result = new StringBuilder(2 * bytes.length);
        for (byte aByte : bytes) {
            String part = String.format("%02x", aByte & 0xff);
            result.append(part);
        }
        return result.toString();
    }

    /**
     * Digests the UTF-8 bytes into 32 bytes. toHex of the result gives 64 characters.
     */
    public static byte[] sha256(String testString) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-256").digest(testString.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Signs the request's path plus query, not the host. For a URL with path /a/b and query x=1
     * the signed string is "/a/b?x=1"; with no query it is just the path. The base API URL and the
     * listed API hosts use the strict signer, the reservation host uses sign with false, and every
     * other URL uses sign with true. A malformed URL returns an empty string, not a bare "Bearer "
     * prefix.
     */
    public static String buildBearerHeader(String url, String passwordValue) throws NoSuchAlgorithmException {
        try {
            URL getUrl = new URL(url);
            String u = getUrl.getPath();
            String q = getUrl.getQuery();
            u = u + ((q == null || q.isEmpty()) ? AppConstants.EMPTY_STRING : ("?" + q));
            String apiSecret = null;

            if (url.contains(AppConstants.BASE_API_URL) || url.contains("https://api-nxt.storefront.example") || url.contains("https://api.storefront.example") || url.contains("reservation.storefront.example")) {
                if (url.contains("reservation.storefront.example")) {
                    apiSecret = new ApiSigner().sign(u, passwordValue, false);
                } else {
                    apiSecret = new ApiSigner().signStrict(u, passwordValue);
                }
            } else {
                apiSecret = new ApiSigner().sign(u, passwordValue, true);
            }
            return "Bearer " + apiSecret;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return AppConstants.EMPTY_STRING;
    }

    /**
     * ORs the light-status-bar flag into the existing flags instead of replacing them, so other
     * system UI settings are kept. Needs API 23, as the annotation states.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private static void setLightStatusBar(Activity activity) {
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Writes a base64 SHA-1 hash of each of this app's signing certificates to the debug log.
     * Base64.DEFAULT ends each string with a newline.
     */
    public static void logKeyHashes(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("Key hash----> ", "Hash Key: " + new String(Base64.encode(md.digest(), Base64.DEFAULT)));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException error) {
            MyApplicationKt.logException(error, false);
            error.printStackTrace();
        }
    }

    /**
     * Matches the whole sequence against the platform's email pattern. A null argument throws.
     */
    public static boolean isValidEmail(CharSequence email) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * For a BitmapDrawable, its own bitmap is returned, not a copy, so drawing on the result also
     * changes the drawable. Any other drawable is rendered into a new ARGB_8888 bitmap at its
     * intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {

        // If the drawable is a BitmapDrawable, return the bitmap directly
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
            return ((BitmapDrawable) drawable).getBitmap();

        Bitmap bitmap;
        // Drawables with no intrinsic size, such as a ColorDrawable, which reports -1, get a 1 by
        // 1 bitmap holding a single pixel of their content.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            // Create a default 1x1 pixel bitmap if intrinsic dimensions are invalid
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            // Create a bitmap with the drawable's intrinsic dimensions
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        // Draw the drawable onto the bitmap's canvas
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable renders into an empty rectangle. Here
        // they cover the whole bitmap, which also overwrites any bounds the caller had set.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Fetches and decodes an image synchronously. Returns null for a null or empty URL, any I/O
     * error, or data BitmapFactory cannot decode. On the main thread the platform's network check
     * throws, and the catch turns that into null too, so a real result needs a background thread.
     */
    public static Bitmap downloadBitmap(String url) {
        HttpURLConnection conn;
        try {
            if (url != null && !url.isEmpty()) {
                conn = (HttpURLConnection) new URL(url)
                        .openConnection();

                conn.setDoInput(true);
                conn.connect();

                // try-with-resources closes the stream, and finally disconnects the connection, on
                // success and failure alike.
                try (InputStream stream = conn.getInputStream()) {
                    return BitmapFactory.decodeStream(stream);
                } finally {
                    conn.disconnect();
                }
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Returns the first non-loopback IPv4 address in the order the system lists interfaces. That
     * can be any active interface. Returns null when there is none or when enumeration fails.
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = networkInterfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // first non-loopback IPv4 address
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Both ends are inclusive. With min 3 and max 5, nextInt(3) gives 0 to 2, plus 3 gives 3 to 5.
     * If max is below min, the bound is zero or negative and nextInt throws
     * IllegalArgumentException.
     */
    public static int randomInRange(int min, int max) {
        Random r = new Random();
        return r.nextInt((max - min) + 1) + min;
    }

    /**
     * Fills the shape with bgColor and outlines it with a 1dp stroke of borderColor. If either
     * string fails to parse, IllegalArgumentException reaches the caller.
     */
    public static Drawable createStrokedBackground(String borderColor, String bgColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor(bgColor));
        shape.setStroke(dpToPx(1), Color.parseColor(borderColor));
        return shape;
    }

    /**
     * nextInt(9000) gives 0 to 8999, which the offset shifts to 1000 to 9999, so the code always
     * has exactly four digits.
     */
    public static int randomFourDigitCode() {
        Random r = new Random();
        return r.nextInt(9999 - 1000 + 1) + 1000;
    }

    /**
     * Builds {"products": [...]} with one entry per cart item. Each entry has product_id, plus
     * variant_id decoded from a non-empty option string, plus a handle from the saved map when the
     * quantity-rule feature is on. The key is written after each item, so an empty list returns an
     * empty object with no products key. A handle missing from the map makes put remove the key
     * rather than store a null.
     */
    public static JSONObject buildProductsJson(List<CartItem> items) {
        JSONArray jsonProducts = new JSONArray();
        JSONObject jsonProductsObj = new JSONObject();
        for (CartItem item : items) {
            JSONObject product = new JSONObject();
            try {
                if (item.optionString != null) {
                    if (!item.optionString.isEmpty()) {
                        JSONObject productId = new JSONObject();
                        productId.put("product_id", item.getProductID());
                        productId.put("variant_id", extractVariantId(item.optionString));
                        if (AppSettings.minMaxifyEnabled)
                            productId.put("handle", AppConstants.cartProductsHandle.get(item.getProductID()));
                        jsonProducts.put(productId);
                    } else {
                        product.put("product_id", item.getProductID());
                        if (AppSettings.minMaxifyEnabled)
                            product.put("handle", AppConstants.cartProductsHandle.get(item.getProductID()));
                        jsonProducts.put(product);
                    }
                } else {
                    product.put("product_id", item.getProductID());
                    if (AppSettings.minMaxifyEnabled)
                        product.put("handle", AppConstants.cartProductsHandle.get(item.getProductID()));
                    jsonProducts.put(product);
                }
                jsonProductsObj.put("products", jsonProducts);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        return jsonProductsObj;
    }

    /**
     * Opens the system chooser and asks it to broadcast the picked target to
     * ApplicationSelectorReceiver, tagged with the share type.
     */
    public static void shareWithChooser(Context context, Intent intent, String shareType) {
        // the receiver is told which app the user picked
        Intent intentShareRec = new Intent(context, ApplicationSelectorReceiver.class);
        intentShareRec.putExtra("share_type", shareType);

        // FLAG_MUTABLE lets the chooser add the chosen component to the broadcast.
        // FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent and overwrites its
        // share_type extra on every share.
        final int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;

        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                intentShareRec,
                flags
        );
        context.startActivity(Intent.createChooser(intent,
                context.getResources().getString(StringResources.share_via_text), pendingIntent.getIntentSender()));
    }

    /**
     * Sets a view's height to the screen width times the given ratio.
     *
     * @param activity          Current activity
     * @param imageView         View to resize
     * @param aspectRatioFactor Height to width ratio
     */
    public static void setViewHeightRatio(Activity activity, View imageView, Float aspectRatioFactor) {
        // The view must already have LayoutParams, as it does once inflated into a parent;
        // otherwise this throws. A width of 1080 and a ratio of 0.5 give a height of 540, and the
        // cast drops any fraction.
        ViewGroup.LayoutParams imageLayoutParams = imageView.getLayoutParams();
        imageLayoutParams.height = (int) (getScreenWidth(activity) * aspectRatioFactor);
        imageView.setLayoutParams(imageLayoutParams);
    }

    /**
     * Snaps a width down to a multiple of minItem, capped at the largest multiple that fits in
     * maxItem. With minItem 100, threshold 150 and maxItem 400: width 120 gives 100, width 250
     * gives 200, and width 900 gives 400. Integer division does the flooring. minItem 0 with a
     * width above the threshold divides by zero.
     */
    public static int computeSnapSize(int itemWidth, int minItem, int threshold, int maxItem) {
        return itemWidth <= threshold ? minItem
                : maxItem / minItem < itemWidth / minItem ? maxItem / minItem * minItem
                : itemWidth / minItem * minItem;
    }

    /**
     * From Android 11 on, left and right system bar insets are subtracted from the window bounds,
     * even while the bars are hidden. Older versions return the default display's full pixel
     * width, so the two paths can give different values on the same screen.
     */
    public static int getScreenWidth(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowMetrics metrics = activity.getWindowManager().getCurrentWindowMetrics();
            final WindowInsets windowInsets = metrics.getWindowInsets();
            Insets insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());

            int insetsWidth = insets.right + insets.left;

            return metrics.getBounds().width() - insetsWidth;
        } else {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            return displaymetrics.widthPixels;
        }

    }

    /**
     * Returns the visible text of HTML, with tags dropped and entities decoded. A null input gives
     * an empty string.
     */
    public static String stripHtml(String htmlData) {
        if (htmlData == null) return "";
        return String.valueOf(Html.fromHtml(htmlData));
    }

    /**
     * Adds up each row's measured height, the dividers between rows and the list's top and bottom
     * padding, without changing the list. With no adapter it returns a fixed 300 pixels. Three
     * rows of 100 with a divider of 2 and padding of 8 and 8 give 300 + 4 + 16 = 320. Every row
     * view is created fresh from the adapter, so the cost grows with the item count.
     */
    public static int measureListHeight(ListView listView) {
        Adapter listAdapter = listView.getAdapter();
        if (listAdapter == null) return 300;
        int listViewHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listViewHeight += measureViewHeight(listItem);
        }
        return listViewHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + listView.getPaddingTop() + listView.getPaddingBottom();
    }

    /**
     * Read from the shared preference store with an empty-string default and converted through
     * toString.
     */
    public static String getMultiPassAccessToken() {
        return PreferenceStore.INSTANCE.get("MULTI_PASS_ACCESS_TOKEN","").toString();
    }
    /**
     * Sets the list height to the sum of rows measured with both specs unspecified, which is what
     * measure(0, 0) means, plus the dividers; padding is left out. A row that fails to build or
     * measure is logged and counts as zero height. Returns false only when there is no adapter.
     */
    public static boolean measureListNoPadding(ListView listView) {
        Adapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return false;

        int listViewHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            try {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                listViewHeight += listItem.getMeasuredHeight();
            } catch (Exception ex) {
                MyApplicationKt.logException(ex, false);

            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = listViewHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();

        return true;

    }

    /**
     * Like fitListHeight, but rows are measured at most 500dp wide instead of the display width,
     * which changes the height of wrapping text. At density 2 the cap is 1000 pixels. Padding is
     * included.
     */
    public static boolean setListHeightFull(ListView listView) {
        Adapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return false;

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View view = listAdapter.getView(i, null, listView);
            int desiredWidth = View.MeasureSpec.makeMeasureSpec((int) (500 * listView.getResources().getDisplayMetrics().density), View.MeasureSpec.AT_MOST);
            view.measure(desiredWidth, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
        listView.requestLayout();

        return true;

    }
    /**
     * Applies the total that measureListHeight computes (rows measured at display width, plus
     * dividers and padding) to the list's LayoutParams, then requests layout.
     */
    public static boolean fitListHeight(ListView listView) {
        Adapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return false;

        int listViewHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listViewHeight += measureViewHeight(listItem);

        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = listViewHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
        listView.requestLayout();

        return true;

    }

    /**
     * Measures rows against the list's current width, which is 0 before the list is laid out, so
     * only after layout are rows measured at a real width. Padding is not added to the total.
     */
    public static boolean resizeListToContent(ListView listView) {
        Adapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return false;
        }

        // Calculate the total height required for all items in the list
        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);

        for (int i = 0; i < listAdapter.getCount(); i++) {
            try {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.invalidate();
                // The View.MeasureSpec.UNSPECIFIED constant is passed directly as the spec. As a
                // value it equals makeMeasureSpec(0, UNSPECIFIED), which means no height limit.
                listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                totalHeight += listItem.getMeasuredHeight();
            } catch (Exception ex) {
                MyApplicationKt.logException(ex, false);
            }
        }

        // Set the LayoutParams of the ListView with the new total height
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();

        return true;
    }


    /**
     * Fills the product name and the limit into the configured message. A null limit throws when
     * it is converted to text.
     */
    private static String formatMinQuantityMessage(CartItem item, String message) {
        return message.replace("{{ProductName}}", item.getName()).replace("{{ProductMinQuantity}}", item.getMin_inventory_quantity().toString());
    }

    private static String formatMaxQuantityMessage(CartItem item, String message) {
        return message.replace("{{ProductName}}", item.getName()).replace("{{ProductMaxQuantity}}", item.getMax_inventory_quantity().toString());
    }

    private static String formatMultipleMessage(CartItem item, String message, String multiple) {
        return message.replace("{{ProductName}}", item.getName()).replace("{{ProductQuantityMultiple}}", multiple);
    }

    /**
     * Checks every cart line against its min, max and multiple rules and stores the outcome in a
     * global validity flag in AppSettings. showAlert only decides whether the failure is also
     * shown in an alert. Each failure overwrites the previous one, so the message shown comes from
     * the last failing line. Within one line, the max check and then the multiple check override
     * earlier messages. An exception leaves the flag at its previous value.
     */
    public static void validateMinMaxQuantities(boolean showAlert, Context context, List<CartItem> products, Activity activity) {
        String invalidProductName = "";
        String alertMessage = "";
        try {
            for (int i = 0; i < products.size(); i++) {
                // Lines with neither combine nor multiple get plain min and max checks on their
                // own quantity. A line with a multiple but no combine skips min and max entirely
                // and only meets the multiple check further down.
                if (products.get(i).getCombine() == null && products.get(i).getMultiple() == null) {
                    //for min quantity
                    if (products.get(i).getMin_inventory_quantity() != null) {
                        if ((products.get(i).getQuantity()) < (products.get(i).getMin_inventory_quantity())) {
                            invalidProductName = products.get(i).getName();
                            alertMessage = formatMinQuantityMessage(products.get(i), AppSettings.minMaxifyCombineProductMinimumAlertMsg);
                        }
                    }
                    //for max quantity
                    if (products.get(i).getMax_inventory_quantity() != null) {
                        if (products.get(i).getQuantity() > products.get(i).getMax_inventory_quantity()) {
                            invalidProductName = products.get(i).getName();
                            alertMessage = formatMaxQuantityMessage(products.get(i), AppSettings.minMaxifyCombineProductMaximumAlertMsg);
                        }
                    }
                } else {
                    // Combined lines are judged by the total quantity of all combined lines with
                    // the same product id, not by their own quantity. Lines of 2 and 3 give a sum
                    // of 5 for each of them.
                    if (products.get(i).getCombine() != null) {
                        // total quantity of all combined lines of this product
                        int sum = 0;
                        for (int j = 0; j < products.size(); j++) {
                            if (products.get(j).getCombine() != null && products.get(i).getProductID().equals(products.get(j).getProductID())) {
                                sum += products.get(j).getQuantity();
                            }
                        }
                        if (sum > 0) {
                            //for min quantity
                            if (products.get(i).isMinInventoryQuantityIsNull()) {
                                // An unset limit is filled with the sum itself, so it cannot fail.
                                // This writes into the item objects, and the value stays on them
                                // after the call.
                                products.get(i).setMin_inventory_quantity(sum);
                            }
                            //for max quantity
                            if (products.get(i).isMaxInventoryQuantityIsNull()) {
                                products.get(i).setMax_inventory_quantity(sum);
                            }
                            if (products.get(i).getMultiple() != null) {
                                // With a multiple set, a sum that is not a multiple still reports
                                // min or max first. Sum 5 with min 6 and multiple 2 gives the
                                // minimum message; only a sum within the limits gives the multiple
                                // message. A sum that is a multiple still gets the plain limit
                                // checks.
                                if (sum % products.get(i).getMultiple() != 0) {
                                    invalidProductName = products.get(i).getName();
                                    String multiple = products.get(i).getMultiple().toString();
                                    if (sum < products.get(i).getMin_inventory_quantity()) {
                                        alertMessage = formatMinQuantityMessage(products.get(i), AppSettings.minMaxifyCombineProductMinimumAlertMsg);
                                    }
                                    else if (sum > products.get(i).getMax_inventory_quantity()) {
                                        alertMessage = formatMaxQuantityMessage(products.get(i), AppSettings.minMaxifyCombineProductMaximumAlertMsg);
                                    } else {
                                        alertMessage = formatMultipleMessage(products.get(i), AppSettings.minMaxifyCombineProductMultipleAlertMsg, multiple);
                                    }
                                }
                                else if (sum < products.get(i).getMin_inventory_quantity()) {
                                    invalidProductName = products.get(i).getName();
                                    alertMessage = formatMinQuantityMessage(products.get(i), AppSettings.minMaxifyCombineProductMinimumAlertMsg);
                                }
                                else if (sum > products.get(i).getMax_inventory_quantity()) {
                                    invalidProductName = products.get(i).getName();
                                    alertMessage = formatMaxQuantityMessage(products.get(i), AppSettings.minMaxifyCombineProductMaximumAlertMsg);
                                }
                            }
                            else if (sum < products.get(i).getMin_inventory_quantity()) {
                                invalidProductName = products.get(i).getName();
                                alertMessage = formatMinQuantityMessage(products.get(i), AppSettings.minMaxifyCombineProductMinimumAlertMsg);
                            }
                            else if (sum > products.get(i).getMax_inventory_quantity()) {
                                invalidProductName = products.get(i).getName();
                                alertMessage = formatMaxQuantityMessage(products.get(i), AppSettings.minMaxifyCombineProductMaximumAlertMsg);
                            }
                        }
                    }
                }
                // for multiple
                if (products.get(i).getMultiple() != null) {
                    // For non-combined lines the multiple check uses the line's own quantity.
                    // Quantity 5 with multiple 2 leaves a remainder of 1 and fails; 6 passes.
                    if (products.get(i).getCombine() == null) {
                        if (products.get(i).getQuantity() % products.get(i).getMultiple() != 0) {
                            invalidProductName = products.get(i).getName();
                            String multiple = products.get(i).getMultiple().toString();
                            alertMessage = formatMultipleMessage(products.get(i), AppSettings.minMaxifyCombineProductMultipleAlertMsg, multiple);
                        }
                    }
                }
            }
            if (showAlert) {
                if (!invalidProductName.isEmpty()) {
                    AlertHelper alertHelper = new AlertHelper();
                    alertHelper.showTitledAlert(activity, AppSettings.minMaxifyAlertTitleMsg, alertMessage);
                    AppSettings.minMaxifyCombineProductValid = false;
                } else {
                    AppSettings.minMaxifyCombineProductValid = true;
                }
            } else {
                if (!invalidProductName.isEmpty()) {
                    AppSettings.minMaxifyCombineProductValid = false;
                } else {
                    AppSettings.minMaxifyCombineProductValid = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the name and minimum placeholders in the given message and shows it under the shared
     * quantity alert title.
     */
    public static void showMinQuantityAlert(String message, String productName, String minQuantity, Context context, Activity activity){
        String quantity = message.replace("{{ProductName}}", productName);
        String alertMessage = quantity.replace("{{ProductMinQuantity}}", minQuantity);
        AlertHelper alertHelper = new AlertHelper();
        alertHelper.showTitledAlert(activity, AppSettings.minMaxifyAlertTitleMsg, alertMessage);
    }
    /**
     * Same as showMinQuantityAlert, using the maximum placeholder.
     */
    public static void showMaxQuantityAlert(String message, String productName, String maxQuantity, Context context, Activity activity){
        String quantity = message.replace("{{ProductName}}", productName);
        String alertMessage = quantity.replace("{{ProductMaxQuantity}}", maxQuantity);
        AlertHelper alertHelper = new AlertHelper();
        alertHelper.showTitledAlert(activity, AppSettings.minMaxifyAlertTitleMsg, alertMessage);
    }
    /**
     * Same as showMinQuantityAlert, using the multiple placeholder.
     */
    public static void showMultipleQuantityAlert(String message, String productName, String multiple, Context context, Activity activity){
        String quantity = message.replace("{{ProductName}}", productName);
        String alertMessage = quantity.replace("{{ProductQuantityMultiple}}", multiple);
        AlertHelper alertHelper = new AlertHelper();
        alertHelper.showTitledAlert(activity, AppSettings.minMaxifyAlertTitleMsg, alertMessage);
    }
    /**
     * Shows a message with one translated submit button in the custom alert style. Pressing the
     * button runs the shared dismiss callback if one is registered. Closing the dialog with back
     * or an outside tap skips the callback.
     */
    public static void showAlert(Context context, String message) {
        AlertDialog.OnClickListener listener = ViewUtils::onAlertPositive;
        new AlertDialog.Builder(context, StyleResources.customAlert).
                setMessage(message)
                .setPositiveButton(TranslationHelper.translate(AlertTextKeys.INSTANCE.getSubmitKey(), context.getResources().getString(StringResources.str_having_alert_submit)), listener).show();

    }

    /**
     * Returns an empty dialog, not yet shown, for the caller to fill in, or null for a null
     * context.
     */
    public static AlertDialog createAlertDialog(Context context) {
        if (context != null) {
            return new AlertDialog.Builder(context).create();
        }
        return null;
    }

    /**
     * If current points are below the first value, shows the above-threshold text with the current
     * points and a maximum. The maximum is maxPoints when a global points flag is on, and
     * otherwise the first value. If not below, shows the default text with the first value. Null
     * boxed values throw on unboxing; the exception is only printed and the old text stays.
     */
    public static void setPointsText(Float flitsPoints, Float currentPoints, float maxPoints, FontCheckBox extraPointsCB) {
        try {
            if (currentPoints < flitsPoints) {
                extraPointsCB.setText(TranslationHelper.translate(CartTextKeys.INSTANCE.getPointsAboveKey()).replace("{{points}}",
                        PriceFormatter.formatPoints(currentPoints)).replace("{{max_points}}",
                        AppSettings.flitsEnabled ? PriceFormatter.formatPoints(maxPoints) : PriceFormatter.formatPoints(flitsPoints)));
            } else {
                extraPointsCB.setText(TranslationHelper.translate(CartTextKeys.INSTANCE.getPointsDefaultKey()).replace("{{points}}", PriceFormatter.formatPoints(flitsPoints)));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * Installs the activity's toolbar as its action bar and styles it from configuration: layout
     * direction by language, title text and typeface, a direction-aware back icon, icon tints and
     * optional logo images. Back handling, the toolbar background and the status bar color are
     * applied after the try, so they still run if styling fails part-way. A layout without the
     * toolbar makes those lines throw to the caller.
     */
    public static void setupToolbar(AppCompatActivity parentActivity, String title) {

        Toolbar toolbar = parentActivity.findViewById(IdResources.toolbar);
        FontTextView textView = parentActivity.findViewById(IdResources.text_view_toolbar_title);
        ImageButton cartButton = parentActivity.findViewById(IdResources.cartButton);
        QualaroImageView qualaroImage = parentActivity.findViewById(IdResources.toolbarImage);
        QualaroImageView qualaroImagePLP = parentActivity.findViewById(IdResources.toolbarImagePLP);

        try {

            String strLang = Locale.getDefault().getLanguage();
            // Only Arabic switches to right-to-left; every other language is set to left-to-right
            // here.
            if (strLang.equals("ar")) {
                parentActivity.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                parentActivity.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            parentActivity.setSupportActionBar(toolbar);

            if (AppConstants.TOOLBAR_CONTENT_COLOR != null)
                textView.setTextColor(Color.parseColor(AppConstants.TOOLBAR_CONTENT_COLOR));

            textView.setTypeface(AppConstants.TYPEFACE_DEFAULT);
            if (title != null) {
                // A null or empty title keeps the current title text, so setupToolbarDefault keeps
                // whatever the layout shows.
                if (title.length() > 0) {
                    textView.setText(title);
                }
            }

            // Home-as-up makes the toolbar show the navigation icon set below. The action bar
            // title is hidden because the custom title view is used instead.
            Objects.requireNonNull(parentActivity.getSupportActionBar()).setHomeButtonEnabled(false);
            parentActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            parentActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);

            toolbar.setNavigationIcon(MipmapResources.ic_back_button_white);
            // In right-to-left layouts the forward icon points back toward the start edge.
            if (parentActivity.getWindow().getDecorView().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                toolbar.setNavigationIcon(MipmapResources.ic_forward_button_white);
            } else
                toolbar.setNavigationIcon(MipmapResources.ic_back_button_white);

            // The tint is applied after the final icon is chosen, because setNavigationIcon
            // replaces the drawable.
            if (AppConstants.TOOLBAR_CONTENT_COLOR != null)
                Objects.requireNonNull(toolbar.getNavigationIcon()).setColorFilter(new PorterDuffColorFilter(Color.parseColor(AppConstants.TOOLBAR_CONTENT_COLOR), PorterDuff.Mode.SRC_IN));
            tintToolbarIcons(toolbar);

            // When a remote cart icon is configured, the tint that tintToolbarIcons just applied
            // is removed, so the loaded image shows in its own colors.
            if (!AppConstants.TOOLBAR_CART_ICON.isEmpty())
                cartButton.setColorFilter(null);
            // The product-list logo shows when either logo setting is on; the general logo view
            // shows only with the all-pages setting. Each replaces the title text and opens
            // HomeActivity when tapped.
            if ((AppSettings.showLogoInPLP || AppSettings.showLogoInAllPages) && (!AppSettings.toolbarLogoImage.isEmpty() && qualaroImagePLP != null)) {
                textView.setVisibility(View.GONE);
                qualaroImagePLP.setVisibility(View.VISIBLE);
                qualaroImagePLP.loadImage(AppSettings.toolbarLogoImage);
                qualaroImagePLP.setOnClickListener(v -> openHomeFromLogo(parentActivity,v));
            }
            if (AppSettings.showLogoInAllPages && (!AppSettings.toolbarLogoImage.isEmpty() && qualaroImage != null)) {
                textView.setVisibility(View.GONE);
                qualaroImage.setVisibility(View.VISIBLE);
                qualaroImage.loadImage(AppSettings.toolbarLogoImage);
                qualaroImage.setOnClickListener(v -> openHomeFromTitle(parentActivity,v));
            }

        } catch (Exception ex) {
            MyApplicationKt.logException(ex, false);
            ex.printStackTrace();
        }

        toolbar.setNavigationOnClickListener(v -> onToolbarBack(parentActivity,v));
        toolbar.setBackgroundColor(Color.parseColor(AppConstants.TOOLBAR_COLOR));

        setStatusBar(parentActivity, Color.parseColor(AppConstants.SYSTEM_BAR_COLOR));
    }

    /**
     * Restyles the title and colors without touching the action bar, navigation icon or click
     * handlers. As in setupToolbar, the toolbar background and status bar are set outside the try.
     */
    public static void setupToolbarTitle(AppCompatActivity parentActivity, String title) {
        Toolbar toolbar = parentActivity.findViewById(IdResources.toolbar);
        FontTextView textView = parentActivity.findViewById(IdResources.text_view_toolbar_title);
        try {

            textView.setTextColor(Color.parseColor(AppConstants.TOOLBAR_CONTENT_COLOR));
            textView.setTypeface(AppConstants.TYPEFACE_DEFAULT);
            if (title != null) {
                if (title.length() > 0) {
                    textView.setText(title);
                }
            }

        } catch (Exception ex) {
            MyApplicationKt.logException(ex, false);
            ex.printStackTrace();
        }
        toolbar.setBackgroundColor(Color.parseColor(AppConstants.TOOLBAR_COLOR));
        setStatusBar(parentActivity, Color.parseColor(AppConstants.SYSTEM_BAR_COLOR));
    }

    /**
     * Only changes the title text. An empty string clears it, unlike setupToolbar, which ignores
     * empty titles.
     */
    public static void setToolbarTitle(AppCompatActivity parentActivity, String title) {

        if (parentActivity != null) {
            try {
                FontTextView textView = parentActivity.findViewById(IdResources.text_view_toolbar_title);
                textView.setText(title);
            } catch (Exception ex) {
                MyApplicationKt.logException(ex, false);
                ex.printStackTrace();
            }

        }
    }

    /**
     * Passes an empty title, which setupToolbar treats as keeping the current text.
     */
    public static void setupToolbarDefault(AppCompatActivity parentActivity) {
        setupToolbar(parentActivity, "");
    }

    /**
     * Walks the view tree depth first and tints every AppCompatImageButton with the toolbar
     * content color. Views of other classes are skipped, except view groups, which are searched in
     * turn.
     */
    public static void tintToolbarIcons(ViewGroup viewGroup) {
        try {

            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View view = viewGroup.getChildAt(i);
                if (view != null) {
                    if (view instanceof AppCompatImageButton) {
                        AppCompatImageButton imageButton = (AppCompatImageButton) view;
                        if (AppConstants.TOOLBAR_CONTENT_COLOR != null)
                            imageButton.setColorFilter(Color.parseColor(AppConstants.TOOLBAR_CONTENT_COLOR));
                    } else if (view instanceof ViewGroup) {
                        tintToolbarIcons((ViewGroup) view);
                    }
                }
            }
        } catch (Exception ex) {
            MyApplicationKt.logException(ex, false);
            ex.printStackTrace();
        }
    }

    /**
     * Returns the transparent drawable from resources unless a global placeholder is configured,
     * in which case the placeholder is used.
     */
    public static Drawable getPlaceholderDrawable(Context context) {
        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), ColorResources.p_transparent, context.getTheme());
        if (AppSettings.globalPlaceholder != null) {
            drawable = AppSettings.globalPlaceholder;
        }
        return drawable;
    }

    /**
     * Picks uniformly among twelve fixed colors, using a new Random on each call.
     */
    public static String randomColorHex() {
        ArrayList<String> colorSet = new ArrayList<>();
        colorSet.add("#e31dbb");
        colorSet.add("#282e70");
        colorSet.add("#520696");
        colorSet.add("#470204");
        colorSet.add("#961f93");
        colorSet.add("#fa2d65");
        colorSet.add("#6112bb");
        colorSet.add("#cf3b0b");
        colorSet.add("#0fe3e7");
        colorSet.add("#ff570d");
        colorSet.add("#d120d0");
        colorSet.add("#111374");

        Random random = new Random();
        return colorSet.get(random.nextInt(colorSet.size()));
    }

    /**
     * Either opens the web review form, or starts the native review activity for a result with
     * request code 101 and the product id. setResult also sets the calling activity's own result
     * to 101 with the same intent.
     */
    public static void openReviews(String productID, Activity activity) {
        try {
            if (AppSettings.reviewsWebView) {
                openProductReview(productID, activity);
            } else {
                Intent intent = new Intent(activity, ProductReviewActivityKt.class);
                intent.putExtra("productID", productID);
                activity.setResult(101, intent);
                activity.startActivityForResult(intent, 101);
                AppHelpers.utils.overrideActivityTransition(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the resource id stored in transparentResIds, not a color int. Resolve it through a
     * Context before using it as a color.
     */
    public static int getTransparentColor() {
        return transparentResIds[0];
    }

    /**
     * The light status-bar icons depend on the toolbar color, while the bar itself gets colorCode.
     * Either test can turn the light flag on and nothing here turns it off, so a flag set earlier
     * stays. Adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and clearing FLAG_TRANSLUCENT_STATUS are
     * what let setStatusBarColor take effect.
     */
    public static void setStatusBar(Activity activity, int colorCode) {
        Window window = null;
        if (isToolbarLight()) {
            setLightStatusBar(activity);
        }
        int backgroundColor = Color.parseColor(AppConstants.TOOLBAR_COLOR);

        window = activity.getWindow();
        if (!isDarkColor(backgroundColor)) {
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(colorCode);
    }

    /**
     * Darkness is 1 minus the weighted luminance on a 0 to 1 scale, with weights 0.299, 0.587 and
     * 0.114. White gives 0. Pure red gives 1 - 0.299 = 0.701 and counts as dark. Mid gray 128
     * gives 0.498 and counts as light. Alpha is ignored.
     */
    public static boolean isDarkColor(int backgroundColor) {
        double darkness = 1 - (0.299 * Color.red(backgroundColor) + 0.587 * Color.green(backgroundColor) + 0.114 * Color.blue(backgroundColor)) / 255;

        if (darkness < 0.5) {
            return false; // It's a light color
        } else {
            return true; // It's a dark color
        }
    }

    /**
     * Same darkness measure with a stricter cut-off of 0.2. Gray 221 gives 0.133 and counts as
     * light. Gray 187 gives 0.267 and does not, although isDarkColor still calls it light.
     */
    public static boolean isToolbarLight() {
        int backgroundColor = Color.parseColor(AppConstants.TOOLBAR_COLOR);
        double darkness = 1 - (0.299 * Color.red(backgroundColor) + 0.587 * Color.green(backgroundColor) + 0.114 * Color.blue(backgroundColor)) / 255;

        if (darkness < 0.2) {
            return true; // It's a light color
        } else {
            return false; // It's a dark color
        }
    }

    /**
     * Pads to at least two integer digits: 5 becomes "05" and 123 stays "123". Fractions are
     * rounded to a whole number.
     */
    public static NumberFormat getDecimalFormat() {
        return new DecimalFormat("00");
    }

    /**
     * Pincodes are read from their own preferences file, with an empty default.
     */
    public static String getPincode(Context context) {
        prefs = context.getSharedPreferences("PincodePrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        return prefs.getString("PINCODE", "");
    }

    /**
     * Zip codes use a different file and key from pincodes, so saving one never changes the other.
     */
    public static String getZipcode(Context context) {
        prefs = context.getSharedPreferences("ZipcodePrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        return prefs.getString("ZIPCODE", "");
    }

    /**
     * Empty unless the AppConstants version string is set. With app version name A and that string
     * B, it returns "A - B" when useAppVersion is true, and "(vA - vB)" otherwise.
     */
    public static String getVersionLabel(boolean useAppVersion) {
        String versionName = "";
        if (useAppVersion) {
            versionName = !AppConstants.QUALARO_VERSION.isEmpty() ? BuildConfig.VERSION_NAME + " - " + AppConstants.QUALARO_VERSION : "";
        } else {
            versionName = !AppConstants.QUALARO_VERSION.isEmpty() ? "(v" + BuildConfig.VERSION_NAME + " - v" + AppConstants.QUALARO_VERSION + ")" : "";
        }
        return versionName;
    }

    /**
     * apply() writes to disk asynchronously, but the in-memory preferences already give getPincode
     * the new value.
     */
    public static void savePincode(Context context, String pincode) {
        prefs = context.getSharedPreferences("PincodePrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        prefsEditor.putString("PINCODE", pincode);
        prefsEditor.apply();
    }

    /**
     * The parameter is named pincode, but the value is saved under the ZIPCODE key that getZipcode
     * reads.
     */
    public static void saveZipcode(Context context, String pincode) {
        prefs = context.getSharedPreferences("ZipcodePrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        prefsEditor.putString("ZIPCODE", pincode);
        prefsEditor.apply();
    }

    /**
     * True only when all of these hold: multi-currency is on, a currency is chosen (the stored
     * code, or else the store's ISO code), rates are cached, custom conversion is enabled, and the
     * chosen code differs from the rates' base code. These are the same conditions convertPrice
     * checks, except that no rate is looked up here.
     */
    public static boolean isCurrencyConversionActive() {
        boolean isActive = false;
        if (AppSettings.multiCurrencyEnabled) {
            try {
                String selectedCurrency = PrefsHelper.getString("selected_currency_code");
                if (selectedCurrency.isEmpty()) {
                    selectedCurrency = AppSettings.isoCurrencyCode;
                }
                if (selectedCurrency.length() > 0) {
                    if (CurrencyRates.cache != null) {
                        boolean isCustomEnabled = isCustomCurrencyConversion();
                        if (isCustomEnabled) {
                            boolean isBaseCurrency = selectedCurrency.equals(CurrencyRates.baseCode);
                            if (!isBaseCurrency) {
                                isActive = true;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return isActive;
    }
    public static boolean isCustomCurrencyConversion() {
        boolean active = false;
        try {
            if (AppSettings.addonConfigJson.has("multi_currency")) {
                JSONObject multicurrency_config = AppSettings.addonConfigJson.getJSONObject("multi_currency");
                if (multicurrency_config.has("custom_conversion")) {
                    active = multicurrency_config.getBoolean("custom_conversion");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return active;
    }
    /**
     * Multiplies by the chosen currency's rate and rounds up to a whole amount. 10.2 at rate 1.5
     * gives 15.3, returned as 16.0. A rate of 0, which means the code is not in the rate list,
     * leaves the price unchanged, as does every case isCurrencyConversionActive rejects.
     */
    public static Float convertPrice(Float price) {
        if (AppSettings.multiCurrencyEnabled) {
            try {
                String selectedCurrency = PrefsHelper.getString("selected_currency_code");
                if (selectedCurrency.isEmpty()) {
                    selectedCurrency = AppSettings.isoCurrencyCode;
                }
                if (selectedCurrency.length() > 0) {
                    if (CurrencyRates.cache != null) {
                        boolean isCustomEnabled = isCustomCurrencyConversion();
                        if (isCustomEnabled) {
                            boolean isBaseCurrency = selectedCurrency.equals(CurrencyRates.baseCode);
                            if (!isBaseCurrency) {
                                Double rate = getCurrencyRate(selectedCurrency);
                                if (rate > 0) {
                                    price = (float) Math.ceil(price * rate);
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return price;
    }
    /**
     * Linear scan over the cached entries. If a code appears twice the last match wins, and an
     * unknown code gives 0.0.
     */
    public static Double getCurrencyRate(String currencyId) {
        Double rate = 0.0;
        try {
            for (CurrencyRates.Entry item : CurrencyRates.entries) {
                if (currencyId.equals(item.code)) {
                    rate = item.rate;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rate;
    }

    /**
     * Removal runs asynchronously; the result passed to the callback is ignored.
     */
    public static void clearCookies() {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookies(result -> onCookiesCleared(result));
        } catch (Exception ex) {
            MyApplicationKt.logException(ex, false);
            ex.printStackTrace();
        }
    }

    private static void onCookiesCleared(Boolean result) {
    }

    /**
     * Inserts "/api" after the base API URL.
     *
     * @param imgUrl url with host name
     * @return the url with "/api" after the base API URL, or an empty string on error
     */
    public static String rewriteApiUrl(String imgUrl) {
        // With base URL B, "B/img/1.png" becomes "B/api/img/1.png". Every occurrence of the base
        // is replaced, and a URL without it comes back unchanged.
        try {
            String baseUrl = "api";
            baseUrl = AppConstants.BASE_API_URL + "/" + baseUrl;
            imgUrl = imgUrl.replace(AppConstants.BASE_API_URL, baseUrl);
        } catch (Exception ex) {
            ex.printStackTrace();
            imgUrl = "";
        }
        return imgUrl;
    }

    /**
     * True only when the active network reports VALIDATED, meaning the system confirmed it reaches
     * the internet, not just that a connection exists. No active network gives false.
     */
    public static boolean isNetworkAvailable(final Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean result = false;
        NetworkCapabilities nc;
        try {
            nc = cm.getNetworkCapabilities(cm.getActiveNetwork());

            if (nc != null) {
                result = nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            }
        } catch (Exception ne) {
            ne.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the first configured language code that contains the app's current language code as
     * a substring. With "en" and entries "fr-FR" and "en-US" it returns "en-US". No match, a
     * missing config level or a non-string entry gives the empty string.
     */
    public static String getOrderSummaryLanguage() {

        try {
            if (AppConstants.DEFAULT_PAGES_JSON.has("order_summary_page")) {
                JSONObject order_summary_page = AppConstants.DEFAULT_PAGES_JSON.getJSONObject("order_summary_page");
                if (order_summary_page.has("config")) {
                    JSONObject config = order_summary_page.getJSONObject("config");
                    if (config.has("language_codes")) {
                        JSONArray language_codes = config.getJSONArray("language_codes");
                        if (language_codes.length() >= 0) {
                            try {
                                for (int iCnt = 0; iCnt <= language_codes.length(); iCnt++) {
                                    if (((String) language_codes.get(iCnt)).contains(TranslationHelper.getLanguageCode())) {
                                        return language_codes.get(iCnt).toString();
                                    }
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return AppConstants.EMPTY_STRING;

    }

    /**
     * Maps lower-case English day names to Calendar.DAY_OF_WEEK numbers, Sunday 1 through Saturday
     * 7. The lookup is case-sensitive. Any other string returns null from the map, and unboxing
     * that to int throws NullPointerException.
     */
    public static int dayOfWeekNumber(String day) {
        Map<String, Integer> days = new HashMap<>();
        days.put("sunday", 1);
        days.put("monday", 2);
        days.put("tuesday", 3);
        days.put("wednesday", 4);
        days.put("thursday", 5);
        days.put("friday", 6);
        days.put("saturday", 7);
        return days.get(day);
    }

    /**
     * If the format contains {{amount}}, the price is substituted into it: "${{amount}}" with
     * "12.00" gives "$12.00". Otherwise the price goes between the prefix format and the suffix
     * from getrPriceFormat. On any failure the unformatted price is returned.
     */
    public static String formatPrice(String price) {
        String strPrice;
        try {
            if (AppSettings.getPriceFormat().contains("{{amount}}")) {
                strPrice = AppSettings.getPriceFormat().replace("{{amount}}", price);
            } else {
                strPrice = AppSettings.getPriceFormat() + price + AppSettings.getrPriceFormat();
            }
            price = strPrice;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return price;
    }

    /**
     * True when the package manager knows the package; a missing package is logged as non-fatal.
     * From Android 11 on, the result also depends on the package visibility declared in the
     * manifest.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        try {
            context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            MyApplicationKt.logException(e, false);
            return false;
        }
    }

    /**
     * Going through Float.toString makes the rounding work on the short printed decimal. 2.345f
     * rounds half-up to 2.35, whereas the float's exact binary value lies just below 2.345 and
     * would round to 2.34. The returned float may itself not be exact.
     */
    public static float roundFloat(float x, int pos) {
        BigDecimal a = new BigDecimal(Float.toString(x));
        a = a.setScale(pos, BigDecimal.ROUND_HALF_UP);
        return a.floatValue();
    }

    public static Drawable getThinGrayBorder(Context context) {
        return ContextCompat.getDrawable(context, DrawableResources.thin_gray_border);
    }

    /**
     * Shows a non-cancellable list dialog of cart changes in one of three modes. With both lists
     * present, it shows a changes title, then a translated sold-out line for each missing item,
     * followed by the raw messages. With only missing items, it shows a sold-out title and the
     * names as given. With only messages, it shows the quantity alert title. With neither, the
     * list is empty and the title keeps the layout text. OK closes the dialog.
     */
    public static void showSoldOutDialog(Activity activity, List<String> missingItemsList, List<String> soldOutMessages) {
        try {
            boolean summaryMessageFromMissingItemsList = false,
                    summaryMessageFromSoldOutMessageList = false,
                    summaryMessageFromSoldOutList = false;

            if (missingItemsList != null && missingItemsList.size() > 0)
                summaryMessageFromMissingItemsList = true;
            if (soldOutMessages != null && soldOutMessages.size() > 0)
                summaryMessageFromSoldOutMessageList = true;
            if (summaryMessageFromMissingItemsList && summaryMessageFromSoldOutMessageList)
                summaryMessageFromSoldOutList = true;

            final AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            View soldout_products_view = activity.getLayoutInflater().inflate(LayoutResources.cart_sold_out_products_list, null);
            alert.setView(soldout_products_view);

            final RecyclerView rvOutOffStockList = soldout_products_view.findViewById(IdResources.rvOutOffStockList);
            FontTextView tvCartProductsTitle = soldout_products_view.findViewById(IdResources.tvCartProductsUpdatesTitle);
            rvOutOffStockList.setLayoutManager(new LinearLayoutManager(activity));

            SoldOutAdapter soldOutAdapter = new SoldOutAdapter();

            if (summaryMessageFromSoldOutList) {
                tvCartProductsTitle.setText(TranslationHelper.translate(CartTextKeys.INSTANCE.getChangesKey(), activity.getResources().getString(StringResources.str_cart_changes)));
                List<String> productList = new ArrayList<>();
                for (int i = 0; i < missingItemsList.size(); i++) {
                    productList.add(TranslationHelper.translate(CartTextKeys.INSTANCE.getItemMessageKey(),
                            activity.getResources().getString(StringResources.str_sold_out_product_message)).
                            replace("{{ProductName}}", missingItemsList.get(i)));
                }
                productList.addAll(soldOutMessages);
                soldOutAdapter.setItems(productList);
            } else if (summaryMessageFromMissingItemsList) {
                tvCartProductsTitle.setText(TranslationHelper.translate(CartTextKeys.INSTANCE.getLiveVideoSoldOutKey(), activity.getResources().getString(StringResources.str_live_video_soldout)));
                soldOutAdapter.setItems(missingItemsList);
            } else if (summaryMessageFromSoldOutMessageList) {
                tvCartProductsTitle.setText(AppSettings.minMaxifyAlertTitleMsg);
                soldOutAdapter.setItems(soldOutMessages);
            }
            rvOutOffStockList.setAdapter(soldOutAdapter);
            alert.setCancelable(false);
            alert.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps exactly one row for the route product when isRoute is true, and none when it is false.
     * A row matches if its serialized attributes equal the hidden-route attribute set built here,
     * or if its name equals the item's. With no match the item is inserted, and with one match it
     * is updated. Otherwise every match but the last is removed and the last is updated, or all
     * are removed when isRoute is false. Three matches with isRoute true remove two rows and
     * update one.
     */
    public static void syncRouteProduct(Boolean isRoute, CartDatabase cartDB, CartItem item, Context context) {
        try {
            JSONObject jsonCustomAttributes = new JSONObject();
            jsonCustomAttributes.put("vjr_hidden_product", true);
            jsonCustomAttributes.put("isRoute", true);
            if (item.getCampaignId() != null && item.getCampaignId().trim().length() > 0) {
                jsonCustomAttributes.put("campaign_id", item.getCampaignId());
            }
            // Without its own campaign id, use the notification campaign id while it is still valid
            if (!jsonCustomAttributes.has("campaign_id")) {
                // The stored notification campaign time works as an expiry. Its campaign id is
                // used only when the time is non-zero and not yet passed.
                long routeTime = System.currentTimeMillis();
                long notificationTime = AppConstants.getNotificationCampaignIdTime(context);
                if ((notificationTime != 0 && routeTime <= notificationTime)) {
                    jsonCustomAttributes.put("campaign_id", AppConstants.getNotificationCampaignId(context));
                }
            }
            // Single quotes are doubled so the values fit inside SQL string literals. The
            // attribute match is on exact text, so rows serialized with other keys or a different
            // key order match only by name.
            List<CartItem> routeItems = CartDao.query(cartDB, " WHERE custom_attributes = '" + CartDao.serialize(jsonCustomAttributes).replace("'", "''") + "' OR name = '" + item.name.replace("'", "''") + "'");

            if (routeItems.isEmpty() && isRoute) {
                CartDao.insertWithSync(item, cartDB, context, ProcessTag.CART.getValue().concat(":updateRouteProduct"));
            } else if (routeItems.size() == 1 && isRoute) {
                CartDao.updateItem(item, cartDB);
            } else {
                for (int i = 0; i < routeItems.size(); i++) {
                    if (i + 1 == routeItems.size() && isRoute) {
                        CartDao.updateItem(item, cartDB);
                    } else {
                        CartDao.removeByName(cartDB, routeItems.get(i).name);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Masks out the size bits of screenLayout. Only the xlarge size class returns true; the large
     * class below it does not.
     */
    public static boolean isXLargeScreen(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        int screenSize = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Stored under a key that contains spaces, unlike the access-token key; a missing value reads
     * as false. A stored value that is not a boolean would throw ClassCastException.
     */
    public static boolean isMultiPassEnabled(){
        return (boolean) PreferenceStore.INSTANCE.get("MULTI PASS ENABLE",false);
    }

    /**
     * Rejects URLs whose path or query contains a blocked keyword as a whole segment, ignoring
     * case, and accepts the rest only if they have a non-empty path. Keywords come from a
     * comma-separated setting, or from a built-in list when the setting is empty. Entries from the
     * setting are not trimmed.
     */
    public static Boolean isValidDeeplink(String uriString) {
        String[] invalidKeywords = AppSettings.invalidDeeplinkKeywords.length() == 0
                ? new String[]{"cart", "checkout", "about", "account", "contact", "login", "register", "mapp", "nocache", "shipping", "return", "terms", "policy", "privacy"}
                : AppSettings.invalidDeeplinkKeywords.split(",");

        try {
            Uri uri = Uri.parse(uriString);
            String path = uri.getPath();

            // Append query parameters to the path if they exist
            if (uri.getQuery() != null && !uri.getQuery().isEmpty()) {
                // The query is added as one extra segment. A path /pages/cart with query x=1
                // becomes "/pages/cart/x=1", and the "cart" segment rejects it. A query
                // "a=1&b=login", however, is one segment and does not match "login".
                path = path + "/" + uri.getQuery();
            }

            // Split the path into segments for easier analysis
            for (String keyword : invalidKeywords) {
                String[] pathSegments = path.split("/");
                for (String segment : pathSegments) {
                    if (segment.equalsIgnoreCase(keyword)) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            // Also reached when the URI has no path, such as an opaque mailto URI, because split
            // on null throws. Then any keyword found anywhere in the raw string rejects the URL,
            // so "contact" inside "contacts" rejects it too. If no keyword is found, the final
            // check still returns false because the path is null.
            e.printStackTrace();
            // If parsing the URL fails, fall back to a plain substring check
            for (String keyword : invalidKeywords) {
                if (uriString.contains(keyword)) {
                    return false;
                }
            }
        }

        // A URL that passes every keyword test still fails here when it has no path, such as a
        // bare host.
        Uri uri = Uri.parse(uriString);
        return uri.getPath() != null && !uri.getPath().isEmpty();
    }


    /**
     * Valid only if java.net.URL accepts the protocol and java.net.URI accepts the syntax. Spaces
     * and other illegal characters fail the second step.
     */
    public static boolean isValidUrl(String urlString) {
        try {
            URL url = new URL(urlString);
            url.toURI();
        } catch (Exception exception) {
            return false;
        }
        return true;
    }

    /**
     * Opens the web review form for a product, with the signed-in user's name and email filled in.
     * The name is first and last name joined with all whitespace removed, so "Ann Lee" and "Park"
     * give "AnnLeePark". Whitespace is also removed from the email, and @ is left unescaped. With
     * no signed-in user, if the review integration requires login, the login screen opens with the
     * product id instead. An empty product id does nothing.
     */
    public static void openProductReview(String productId, Context context) {
        try {
            if (!productId.isEmpty()) {

                String firstName = AppConstants.EMPTY_STRING;
                String email = AppConstants.EMPTY_STRING;
                String url;
                String extra = "";
                if (CurrentUser.getCurrentUser() != null) {
                    String userFirstName = CurrentUser.getCurrentUser().firstName;
                    String userLastName = CurrentUser.getCurrentUser().lastName;
                    firstName = (userFirstName + (userLastName == null ? "" : userLastName)).replaceAll("\\s+", "");
                    email = CurrentUser.getCurrentUser().email.replaceAll("\\s+", "");
                } else if (AppSettings.okendoIntegrationEnabled) {
                    if (AppSettings.requiresLoginToPostReview) {
                        Intent intent = new Intent(context, LoginActivityKt.class);
                        intent.putExtra("source", ReviewProvider.Provider.OKENDO.getValue());
                        intent.putExtra("productid", productId);
                        context.startActivity(intent);
                        return;
                    }
                }
                String reviewQuery = "appid=" + AppConstants.APP_ID + "&productid=" + productId + "&author=" + Uri.encode(firstName) + "&email=" + Uri.encode(email, "@");
                url = AppConstants.BASE_API_URL + "/v1/review/post/webview?" + reviewQuery;
                if (AppSettings.looxEnabled) {
                    // When the other review setting is on, a two-space extra is passed to the
                    // launcher and a close-page flag is raised in AppSettings.
                    extra = "  ";
                    AppSettings.looxClosePage = true;
                }
                URI targetUri = URI.create(url);
                WebViewLauncher.open(targetUri, extra, context, "Product Details");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the review service whether the product can be reviewed and opens the review screen if
     * it can. Otherwise it shows the service's message, falling back to a string resource, which
     * is then stored in AppSettings for later calls. Service errors are ignored, so nothing
     * appears in that case. The callback uses the activity passed in, whenever the service
     * answers.
     */
    public static void checkReviewAndOpen(String productID, Activity activity) {
        try {
            ReviewService.validateProduct(productID, new ReviewCallback<Boolean>() {
                @Override
                public void onResult(Boolean canReview) {
                    if (canReview) {
                        openReviews(productID, activity);
                    } else {
                        if (AppSettings.judgeme_response_msg.isEmpty())
                            AppSettings.judgeme_response_msg = activity.getResources().getString(StringResources.judgeme_warning_message);
                        new AlertHelper().showMessageAlert(activity, activity.getResources().getString(StringResources.title_message_text), TranslationHelper.translate(JudgemeTextKeys.INSTANCE.getWarningKey(), AppSettings.judgeme_response_msg));
                    }
                }

                @Override
                public void onError(String error) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
