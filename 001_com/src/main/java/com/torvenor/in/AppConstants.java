/*
 * Holds process-wide values in static fields: mutable strings that any code can read or reassign
 * at run time, and fixed arrays of month names, a 12-hour clock lookup, Android permission groups
 * and option labels. Several option arrays start with a prompt entry such as "Select Bank", so a
 * chosen index of 0 there means nothing was picked. Nothing here guards against threads; the
 * strings are plain static fields shared by every caller.
 */
package com.torvenor.in;

public class AppConstants {
    /**
     * Non-final and shared by the whole process: whatever value is assigned last is what every
     * later reader gets.
     */
    public static String accessToken = "";
    public static String platform = "android";
    public static String appVersion = "";
    public static String userAgent = "";
    public static String osVersion = "";
    public static String paymentKey = "YOUR_RAZORPAY_KEY_ID";
    /**
     * Indexed 0 to 11; DateUtils subtracts 1 from a month number, so "03" maps to index 2, March.
     */
    public static final String monthNames[] = {
            "January", "February", "March", "April", "May",
            "June", "July", "August", "September", "October", "November", "December"
    };
    /**
     * DateUtils reads this as twelveHourClock[hour - 12] to get a 12-hour clock value. Hour 12 gives
     * 12, hour 13 gives 1, and hour 23 gives 11.
     */
    public static final int twelveHourClock[] = {
            12,1,2,3,4,5,6,7,8,9,10,11,0
    };

    // PERMISSIONS
    public static final String storagePermissions[] = {"android.permission.READ_EXTERNAL_STORAGE"};
    public static final String cameraAndStoragePermissions[] = {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"};
    public static final String contactsPermissions[] = {"android.permission.READ_CONTACTS"};
    public static final String locationPermissions[] = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

    // ENTRY OPTIONS
    public static final String[] bankNames={"Select Bank",
            "Syndicate Bank",
            "Punjab National Bank",
            "Oriental Bank of Commerce",
            "Canara Bank",
            "HDFC Bank Ltd",
            "Saraswat Cooperative Bank Ltd",
            "The Hongkong & Shanghai Banking Corporation Ltd",
            "RBL Bank",
            "SVC Cooperative Bank Ltd",
            "ICICI Bank Ltd",
            "YES Bank",
            "Axis Bank Ltd",
            "Standard Charted Bank Ltd",
            "Bharat Cooperative bank",
            "UCO Bank",
            "Bank of Maharashtra",
            "The Cosmos Co-Operative Bank Ltd",
            "CITI Bank",
            "Federal Bank",
            "IDFC Bank",
            "Kotak Mahindra Bank",
            "Dena Bank",
            "Other",
    };
    /**
     * Index 0 is the prompt "Select Account Type", so real account types start at index 1.
     */
    public static final String[] accountTypes={
            "Select Account Type",
            "Savings",
            "Current",
            "CreditCash",
            "Other",
    };
    /**
     * Two-entry choices with no prompt entry, so index 0 is already a real answer here and in
     * yesNoOptions.
     */
    public static final String[] limitTypes = {
            "Fixed",
            "Maximum"
    };
    public static final String[] yesNoOptions = {
            "Yes",
            "No"
    };

    /**
     * Index 0 is the prompt; the nine frequencies follow at indexes 1 to 9.
     */
    public static final String[] frequencyOptions = {
            "Select Frequency",
            "Adhoc", "Intra Day", "Daily", "Weekly", "Monthly", "Bi-Monthly", "Quarterly", "Semi Annually", "Yearly",
    };
    /**
     * Each label ends with its code in parentheses, so the code is the text between the last "("
     * and ")"; no prompt entry comes first.
     */
    public static final String[] cancellationReasons={
            "Cancellation on customer request (C001)","Cancellation on corporate request (C002)","Account closed or frozen or inoperative (C003)",
    };

    public static final String[] rejectionReasons={
            "Not a CBS act no. or old act no. present with CBS no (M031)","On customer request (A001)"
    };

    /**
     * Same label-plus-code form as the reason lists, but index 0 is the "Select Category" prompt.
     */
    public static final String[] purposeCategories = {
            "Select Category", "API mandate (A001)", "B2B Corporate (C001)", "Bill Payment Credit card (B001)", "Destination Bank Mandate (D001)",
            "Education fees (E001)", "Insurance Premium (I001)", "Insurance other payment (I002)", "Legacy One crore and Above (L099)",
            "Loan amount security (L002)", "Loan instalment payment (L001)", "Mutual Fund Payment (M001)", "Others (U099)",
            "Subscription Fees (F001)", "TReDS (T002)", "Tax  Payment (T001)", "Utility Bill Payment Electricity (U001)",
            "Utility Bill payment Gas Supply Cos (U003)", "Utility Bill payment mobile telephone broadband (U005)", "Utility Bill payment water (U006)"
    };

}
