package com.nd.netprotocol;

/**
 * One entry in a DETAIL_HASTEN item's child list.
 */
public class FormEntity$StyleForm11$HastenInfo extends Args {
    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        return "length: " + length + ", message" + message + ", ticket: " + ticket + "\n";
    }

    public String length;
    public String message;
    public int ticket;
}
