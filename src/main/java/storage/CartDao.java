/*
 * Static helpers over CartDatabase's SQLite handle. query turns CART rows into CartItem objects,
 * and toValues maps an item back to the same columns for insertWithSync and updateItem. The other
 * methods count or delete rows. Only CART is read or written row by row, while WISHLIST, RECENT
 * and ORDERS are only emptied.
 */
package storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.qualaro.model.CartItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the tables of {@link CartDatabase}.
 */
public class CartDao {

    /**
     * Counts every CART row; the long from queryNumEntries is narrowed to int.
     */
    public static int count(CartDatabase db) {
        return (int) DatabaseUtils.queryNumEntries(db.getDb(), CartDatabase.CART);
    }

    /**
     * @param sqlSuffix what follows the table name, e.g. " WHERE name = 'x'"; "" for all items
     */
    public static List<CartItem> query(CartDatabase db, String sqlSuffix) {
        List<CartItem> items = new ArrayList<>();
        // The statement is the CART select with sqlSuffix appended word for word.
        // try-with-resources closes the cursor even when a lookup throws.
        try (Cursor cursor = db.getDb().rawQuery("SELECT * FROM " + CartDatabase.CART + sqlSuffix, null)) {
            while (cursor.moveToNext()) {
                CartItem item = new CartItem();
                // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks a
                // column, which ends the whole query.
                item.setProductID(cursor.getString(cursor.getColumnIndexOrThrow("product_id")));
                item.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                item.optionString = cursor.getString(cursor.getColumnIndexOrThrow("option_string"));
                item.setQuantity(cursor.getInt(cursor.getColumnIndexOrThrow("quantity")));
                item.setRetailPrice(cursor.getFloat(cursor.getColumnIndexOrThrow("retail_price")));
                item.setSellingPrice(cursor.getFloat(cursor.getColumnIndexOrThrow("selling_price")));
                // getInteger keeps a SQL NULL as null instead of reading it as an int, so a row
                // with no max_quantity gives a null limit.
                item.setMin_inventory_quantity(getInteger(cursor, "min_quantity"));
                item.setMax_inventory_quantity(getInteger(cursor, "max_quantity"));
                item.setCombine(cursor.getString(cursor.getColumnIndexOrThrow("combine")));
                item.setMultiple(getInteger(cursor, "multiple"));
                item.setCampaignId(cursor.getString(cursor.getColumnIndexOrThrow("campaign_id")));
                String attributes = cursor.getString(cursor.getColumnIndexOrThrow("custom_attributes"));
                // Text that isn't a JSON object leaves customAttributes unset, and the item is
                // still added.
                try {
                    item.customAttributes = attributes == null ? null : new JSONObject(attributes);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                items.add(item);
            }
        }
        return items;
    }

    private static Integer getInteger(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }

    public static String serialize(JSONObject customAttributes) {
        return customAttributes.toString();
    }

    /**
     * Inserts a new row even when the product is already in CART. process_tag is written only
     * here, so a row that updateItem later changes keeps its tag, and a row that updateItem
     * inserts is written without one.
     */
    public static void insertWithSync(CartItem item, CartDatabase db, Context context, String tag) {
        ContentValues values = toValues(item);
        values.put("process_tag", tag);
        db.getDb().insert(CartDatabase.CART, null, values);
    }

    /**
     * Upsert keyed by product_id: update returns the number of rows changed, and every row with
     * that id gets the same values. For example, two rows for "p1" both take the new quantity.
     */
    public static void updateItem(CartItem item, CartDatabase db) {
        ContentValues values = toValues(item);
        // no line with this product id yet: the item is added
        if (db.getDb().update(CartDatabase.CART, values, "product_id = ?", new String[]{item.getProductID()}) == 0) {
            db.getDb().insert(CartDatabase.CART, null, values);
        }
    }

    /**
     * Deletes every CART row whose name matches exactly, with the name bound as a query argument.
     */
    public static void removeByName(CartDatabase db, String name) {
        db.getDb().delete(CartDatabase.CART, "name = ?", new String[]{name});
    }

    /**
     * Writes every column that query reads back; process_tag is not among them.
     */
    private static ContentValues toValues(CartItem item) {
        ContentValues values = new ContentValues();
        values.put("product_id", item.getProductID());
        values.put("name", item.name);
        values.put("option_string", item.optionString);
        values.put("quantity", item.getQuantity());
        values.put("retail_price", item.getRetailPrice());
        values.put("selling_price", item.getSellingPrice());
        values.put("min_quantity", item.getMin_inventory_quantity());
        values.put("max_quantity", item.getMax_inventory_quantity());
        values.put("combine", item.getCombine());
        values.put("multiple", item.getMultiple());
        values.put("campaign_id", item.getCampaignId());
        // Null attributes are stored as SQL NULL, which query reads back as null; otherwise the
        // column holds the object's JSON text.
        values.put("custom_attributes", item.customAttributes == null ? null : serialize(item.customAttributes));
        return values;
    }

    /**
     * A null where clause deletes every row, and each clear method empties only its own table.
     */
    public static void clearCartItems(CartDatabase db) {
        db.getDb().delete(CartDatabase.CART, null, null);
    }

    public static void clearWishlistItems(CartDatabase db) {
        db.getDb().delete(CartDatabase.WISHLIST, null, null);
    }

    public static void clearRecentItems(CartDatabase db) {
        db.getDb().delete(CartDatabase.RECENT, null, null);
    }

    public static void clearOrderItems(CartDatabase db) {
        db.getDb().delete(CartDatabase.ORDERS, null, null);
    }
}
