/*
 * One row of an order view: document number, customer card name, item, quantity, price, amount and
 * order totals. Every value is a string, so the quantities and amounts need parsing before any
 * arithmetic.
 */
package vieworder;

public class viewobj {
    private String DocNo;
    private String CardName;
    private String ItemCode;
    private String ItemName;
    private String Qty;
    private String Price;
    private String Amount;
    private String TotalQty;
    private String TotalAmount;

    public String getDocNo() {
        return DocNo;
    }

    public String getCardName() {
        return CardName;
    }

    public String getItemCode() {
        return ItemCode;
    }

    public String getItemName() {
        return ItemName;
    }

    public String getQty() {
        return Qty;
    }

    public String getPrice() {
        return Price;
    }

    public String getAmount() {
        return Amount;
    }

    public String getTotalQty() {
        return TotalQty;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }
}
