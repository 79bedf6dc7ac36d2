package app.ui.helpers;

import java.util.Locale;

/**
 * Texts for prices (in the store's price format) and loyalty points.
 */
public class PriceFormatter {

    public static String formatAmount(float amount) {
        return ViewUtils.formatPrice(String.format(Locale.US, "%.2f", amount));
    }

    public static String formatPoints(float points) {
        return String.valueOf(Math.round(points));
    }
}
