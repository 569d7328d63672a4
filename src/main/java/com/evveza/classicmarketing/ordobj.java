/*
 * Holds one customer row built from the customer lookup: card code, card name and type.
 * OrderAdapter takes the first character of the card name for its row badge, so the name should
 * not be empty.
 */
package com.evveza.classicmarketing;

public class ordobj {
    private String CardCode;
    private String Cardname;
    private String Type;

    public ordobj(String cardCode, String cardname, String type) {
        CardCode = cardCode;
        Cardname = cardname;
        Type = type;
    }

    public String getCardCode() {
        return CardCode;
    }

    public void setCardCode(String cardCode) {
        CardCode = cardCode;
    }

    public String getCardname() {
        return Cardname;
    }

    public void setCardname(String cardname) {
        Cardname = cardname;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }
}
