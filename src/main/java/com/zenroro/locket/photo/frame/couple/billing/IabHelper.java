package com.zenroro.locket.photo.frame.couple.billing;

public class IabHelper {

    /**
     * Text for a response code of the Play billing service (version 3), for example 7 gives
     * "Item Already Owned". Any other code gives "Unknown error" with the code.
     */
    public static String getResponseDesc(int code) {
        switch (code) {
            case 0:
                return "OK";
            case 1:
                return "User Canceled";
            case 2:
                return "Service Unavailable";
            case 3:
                return "Billing Unavailable";
            case 4:
                return "Item Unavailable";
            case 5:
                return "Developer Error";
            case 6:
                return "Error";
            case 7:
                return "Item Already Owned";
            case 8:
                return "Item Not Owned";
            default:
                return "Unknown error " + code;
        }
    }
}
