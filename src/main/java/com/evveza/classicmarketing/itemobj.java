/*
 * Line item whose code and name are fixed at construction, while the quantity (an int) and the
 * price (kept as a string) can be changed later.
 */
package com.evveza.classicmarketing;

public class itemobj {
    private String ItemCode;
    private String ItemName;
    private int Qty;
    private String ItemPrice;

    public itemobj(String itemCode, String itemName, int qty, String itemPrice) {
        ItemCode = itemCode;
        ItemName = itemName;
        Qty = qty;
        ItemPrice = itemPrice;
    }

    public String getItemCode() {
        return ItemCode;
    }

    public String getItemName() {
        return ItemName;
    }

    public int getQty() {
        return Qty;
    }

    public void setQty(int qty) {
        Qty = qty;
    }

    public String getItemPrice() {
        return ItemPrice;
    }

    public void setItemPrice(String itemPrice) {
        ItemPrice = itemPrice;
    }
}
