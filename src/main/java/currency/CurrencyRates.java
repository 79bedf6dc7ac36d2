package currency;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The loaded currency rates: the base currency and the rate of each currency against it (cache is null until loaded).
 */
public class CurrencyRates {
    public static JSONObject cache;
    public static String baseCode = "";
    public static List<Entry> entries = new ArrayList<>();

    public static class Entry {
        public String code;
        public double rate;
    }
}
