/*
 * Mutable holder for one cart line: product id, quantity, retail and selling prices, min, max and
 * multiple quantity limits, a combine value and a campaign id, plus public name, option text and
 * custom attributes. The limits are boxed Integers, so they can be null, which the two IsNull
 * checks report.
 */
package com.qualaro.model;

import org.json.JSONObject;

/**
 * One line of the cart.
 */
public class CartItem {
    /**
     * Read and written directly; name also has a getter but no setter.
     */
    public JSONObject customAttributes;
    public String name;
    public String optionString;

    private String productID;
    /**
     * Primitive, so a new item starts at quantity 0 and prices 0.0 until set.
     */
    private int quantity;
    private float retailPrice;
    private float sellingPrice;
    /**
     * Boxed: null until set, unlike the primitive fields above.
     */
    private Integer min_inventory_quantity;
    private Integer max_inventory_quantity;
    private String combine;
    private Integer multiple;
    private String campaignId;

    public String getName() {
        return name;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public float getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(float retailPrice) {
        this.retailPrice = retailPrice;
    }

    public float getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(float sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public Integer getMin_inventory_quantity() {
        return min_inventory_quantity;
    }

    public void setMin_inventory_quantity(Integer min_inventory_quantity) {
        this.min_inventory_quantity = min_inventory_quantity;
    }

    /**
     * True until a value is set, or after null is set; getMin_inventory_quantity then returns
     * null, and unboxing that into an int throws NullPointerException.
     */
    public boolean isMinInventoryQuantityIsNull() {
        return min_inventory_quantity == null;
    }

    public Integer getMax_inventory_quantity() {
        return max_inventory_quantity;
    }

    public void setMax_inventory_quantity(Integer max_inventory_quantity) {
        this.max_inventory_quantity = max_inventory_quantity;
    }

    /**
     * The same check for the maximum limit.
     */
    public boolean isMaxInventoryQuantityIsNull() {
        return max_inventory_quantity == null;
    }

    public String getCombine() {
        return combine;
    }

    public void setCombine(String combine) {
        this.combine = combine;
    }

    public Integer getMultiple() {
        return multiple;
    }

    public void setMultiple(Integer multiple) {
        this.multiple = multiple;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }
}
