/*
 * Opens the local SQLite file cart.db through SQLiteOpenHelper at schema version 1 and keeps a
 * single writable connection, which callers reach through getDb. When the file is first created,
 * four tables (cart, wishlist, recent, orders) are built with identical columns.
 */
package storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local SQLite database of the cart, wishlist, recently viewed and order items.
 */
public class CartDatabase extends SQLiteOpenHelper {
    static final String CART = "cart";
    static final String WISHLIST = "wishlist";
    static final String RECENT = "recent";
    static final String ORDERS = "orders";

    private final SQLiteDatabase db;

    public CartDatabase(Context context) {
        super(context, "cart.db", null, 1);
        // Opening here runs onCreate on first use, so the tables exist before getDb is called.
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each table gets the same schema, and SQLite fills in id on insert.
        for (String table : new String[]{CART, WISHLIST, RECENT, ORDERS}) {
            db.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT, product_id TEXT, name TEXT,"
                    + " option_string TEXT, quantity INTEGER, retail_price REAL, selling_price REAL, min_quantity INTEGER,"
                    + " max_quantity INTEGER, combine TEXT, multiple INTEGER, campaign_id TEXT, custom_attributes TEXT,"
                    + " process_tag TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    public boolean isOpen() {
        return db.isOpen();
    }
}
