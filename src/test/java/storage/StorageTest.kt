/*
 * Checks two parts of the storage package under Robolectric's application. One test covers
 * PreferenceStore's put and get for values of several types. The other covers cart rows written
 * and read through CartDao on a CartDatabase that is closed however the test ends.
 */
package storage

import com.qualaro.model.CartItem
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import preferences.PreferenceStore
import java.time.LocalDate

/** The store's type rules and the cart tables. */
@RunWith(RobolectricTestRunner::class)
class StorageTest {

    @Test
    fun preferenceStoreKeepsTypesAndStoresOthersAsText() {
        // The LocalDate is stored as its ISO text, so k5 reads back 2024-01-31. k6 was never put
        // and gives its default of 7. The others come back as their stored type even though the
        // default passed is 0.
        val values = listOf<Any>("a", true, 3, 5L, 1.5f, LocalDate.of(2024, 1, 31))
        values.forEachIndexed { i, v -> PreferenceStore.put("k$i", v) }
        assertEquals(listOf<Any>("a", true, 3, 5L, 1.5f, "2024-01-31", 7),
            (0..6).map { PreferenceStore.get("k$it", if (it == 6) 7 else 0) })
    }

    @Test
    fun cartRoundTrip() {
        val context = RuntimeEnvironment.getApplication()
        val db = CartDatabase(context)
        try {
            // Each item has quantity 1; only Tulip gets a maximum and custom attributes.
            fun item(id: String, name: String) = CartItem().apply { setProductID(id); this.name = name; quantity = 1 }
            CartDao.insertWithSync(item("p1", "Tulip").apply {
                max_inventory_quantity = 4; customAttributes = JSONObject("{\"note\":\"red\"}")
            }, db, context, "add")
            CartDao.insertWithSync(item("p2", "Rose"), db, context, "add")
            assertEquals(2, CartDao.count(db))

            // The filter is a SQL tail that begins with a space; the empty tail used below returns
            // every row.
            val tulip = CartDao.query(db, " WHERE name = 'Tulip'").single()
            assertEquals(listOf("p1", 4, "red"), listOf(tulip.productID, tulip.max_inventory_quantity, tulip.customAttributes.getString("note")))
            // A minimum that was never set reads back as null.
            assertNull(tulip.min_inventory_quantity)
            tulip.quantity = 5
            CartDao.updateItem(tulip, db)
            assertEquals(5, CartDao.query(db, " WHERE product_id = 'p1'").single().quantity)

            CartDao.removeByName(db, "Rose")
            assertEquals(listOf("Tulip"), CartDao.query(db, "").map { it.name })
            CartDao.clearCartItems(db)
            assertEquals(0, CartDao.count(db))
        } finally {
            db.close()
        }
    }
}
