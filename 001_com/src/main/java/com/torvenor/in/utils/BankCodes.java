/*
 * Builds a lookup from bank display names to short code strings. getBankCodes fills a new HashMap
 * with every entry on each call and returns it, so each caller gets its own map and may change it
 * without affecting later calls. Lookups compare keys with String.equals, so case, spacing,
 * hyphens and punctuation must match exactly. The mapping only goes one way: many names share one
 * code, and a few names map to an empty string.
 */
package com.torvenor.in.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state; the whole table lives inside getBankCodes and is rebuilt each time it is called.
 */
public class BankCodes {

    /**
     * Each call allocates and fills a new map from scratch, so repeated calls pay for the full
     * build every time; holding on to the returned map avoids that.
     */
    public static Map<String, String> getBankCodes(){
        // HashMap keeps no insertion order, so iterating the result does not list names in the
        // order written below; sort the keys if an ordered list is needed.
        Map<String, String> bankCodes = new HashMap<String, String>();
        // Keys are names as shown to users and values are the codes. If the same key were put
        // twice, the later put would replace the earlier value without any warning.
        bankCodes.put("Abhyudaya Co Op Bank", "ABHY");
        // Every non-empty value in this table is four uppercase letters, so a format check of that
        // shape accepts each of them.
        bankCodes.put("Andhra Bank", "ANDB");
        bankCodes.put("Axis Bank Ltd", "UTIB");
        bankCodes.put("Bank of India", "BKID");
        bankCodes.put("Bank of Maharashtra", "MAHB");
        bankCodes.put("Bharat Cooperative bank", "BCBM");
        bankCodes.put("Canara Bank", "CNRB");
        bankCodes.put("Central Bank of India", "CBIN");
        bankCodes.put("CITI Bank", "CITI");
        bankCodes.put("DCB Bank Ltd", "DCBL");
        bankCodes.put("Dena Bank", "BKDN");
        bankCodes.put("Federal Bank", "FDRL");
        bankCodes.put("HDFC Bank Ltd", "HDFC");
        bankCodes.put("ICICI Bank Ltd", "ICIC");
        bankCodes.put("IDBI Bank", "IBKL");
        bankCodes.put("IDFC Bank", "IDFB");
        bankCodes.put("Indusind Bank", "INDB");
        bankCodes.put("Kotak Mahindra Bank", "KKBK");
        bankCodes.put("Oriental Bank of Commerce", "ORBC");
        bankCodes.put("Punjab National Bank", "PUNB");
        bankCodes.put("RBL Bank", "RATN");
        bankCodes.put("Saraswat Cooperative Bank Ltd", "SRCB");
        bankCodes.put("Standard Chartered Bank Ltd", "SCBL");
        bankCodes.put("SVC Cooperative Bank Ltd", "SVCB");
        bankCodes.put("Syndicate Bank", "SYNB");
        bankCodes.put("The Akola District Central Co Op Bank Ltd", "ADCC");
        // Similar names in this table write the same word as "Co-Op", "Co Op", "Co-Operative" or
        // "Cooperative", so a lookup must reproduce the exact form used in the key.
        bankCodes.put("The Cosmos Co-Operative Bank Ltd", "COSB");
        bankCodes.put("The Hongkong & Shanghai Banking Corporation Ltd", "HSBC");
        bankCodes.put("The Sutex Co-Op Bank Ltd", "SUTB");
        bankCodes.put("UCO Bank", "UCBA");
        bankCodes.put("Union Bank of India", "UBIN");
        bankCodes.put("Yes Bank Ltd", "YESB");
        bankCodes.put("Development Bank Of Singapore", "DBSS");
        // This code also appears under an earlier key; many keys share a code, so the map cannot
        // be inverted to find a single name from a code.
        bankCodes.put("Bihar Gramin Bank", "UCBA");
        bankCodes.put("Corporation Bank", "CORP");
        bankCodes.put("The Varachha Co op Bank Ltd", "VARA");
        bankCodes.put("Karur Vysa Bank", "KVBL");
        bankCodes.put("The Catholic Syrian Bank", "CSBK");
        bankCodes.put("Tamilnad Mercantile Bank Ltd", "TMBL");
        bankCodes.put("Kallappanna Awade Ichalkaranji Janata Sahakari Bank", "KAIJ");
        bankCodes.put("Bank of Baroda", "BARB");
        bankCodes.put("The Adinath Co Op Bank Ltd", "YESB");
        bankCodes.put("South Indian Bank", "SIBL");
        bankCodes.put("Equitas Small Finance Bank Ltd", "ESFB");
        bankCodes.put("The Adarsh Co Op Urban Bank Ltd", "ICIC");
        bankCodes.put("Bnp Paribas", "BNPA");
        // An empty value still counts as present: get returns "" here, not null, and containsKey
        // is true, so a caller checking only for null treats this name as having a code.
        bankCodes.put("The Utkal Cooperative Banking Society Ltd", "");
        bankCodes.put("Rendal Sahakari Bank Ltd Rendal", "IBKL");
        bankCodes.put("Lokmangal Co Op Bank Ltd Solapur", "IBKL");
        bankCodes.put("The Agrasen Co Op Urban Bank Ltd", "HDFC");
        bankCodes.put("The Moga Central Co Op Bank Ltd", "UTIB");
        bankCodes.put("National Urban Co Op Bank Ltd", "UTIB");
        bankCodes.put("Konoklota Mahila Urban Co Op Bank Ltd", "IBKL");
        bankCodes.put("Universal Co Op Urban Bank Ltd", "HDFC");
        bankCodes.put("The Rajputana Mahila Urban Co Op Bak Ltd", "HDFC");
        bankCodes.put("Andhra Pragathi Grameena Bank", "APGB");
        bankCodes.put("The Nabadwip Co-Operative Credit Bank Ltd", "HDFC");
        bankCodes.put("The Mugberia Central Co-Operative Bank Ltd", "WBSC");
        bankCodes.put("The Shillong Co Op Urban Bank Ltd", "IBKL");
        bankCodes.put("Amreli Jilla Madhyastha Sahakari Bank Ltd", "GSCB");
        bankCodes.put("Dharmapuri District Central Co Op Bank Ltd", "TNSC");
        bankCodes.put("Saurashtra Gramin Bank", "SBIN");
        bankCodes.put("Integral Urban Co Op Bank Ltd", "HDFC");
        bankCodes.put("Kozhikode District Co Op Bank", "KDCB");
        bankCodes.put("The Vijay Co Op Bank Ltd", "HDFC");
        bankCodes.put("Zila Sahakari Bank Ltd Haridwar", "ICIC");
        bankCodes.put("The Pochampally Co Op Urban Bank Ltd", "YESB");
        bankCodes.put("Gayatri Co-operative Urban Bank Ltd", "HDFC");
        bankCodes.put("Manorama Co Op Bank Ltd Solapur", "HDFC");
        // Keys keep the casing they were written in, some all uppercase; a lookup with different
        // casing returns null, so normalizing case on only one side will miss entries.
        bankCodes.put("BASSEIN CATHOLIC CO-OP BANK LTD", "BACB");
        // Punctuation is part of the key: the period here must be present in the lookup string for
        // it to match.
        bankCodes.put("Nagar Sahakari Bank Ltd. Gorakhpur", "YESB");
        bankCodes.put("Janaseva Sahakari Bank Borivli Ltd", "JASB");
        bankCodes.put("The Junagadh Commercial Co-Op Bank Ltd", "HDFC");
        bankCodes.put("Sterling Urban Co Operative Bank Ltd", "HDFC");
        bankCodes.put("The Karnataka State Co-Operative Apex Bank Ltd", "KSCB");
        bankCodes.put("Shri Veershaiv Co-Op Bank Ltd", "HDFC");
        bankCodes.put("Aman Sahakari Bank Ltd", "ICIC");
        bankCodes.put("The Burdwan Central Co op Bank Ltd", "HDFC");
        bankCodes.put("Meghalaya Rural Bank", "SBIN");
        bankCodes.put("KHALILABAD NAGAR SAHKARI BANK LTD", "YESB");
        bankCodes.put("TEHRI GARHWAL ZILA SAHKARI BANK LTD", "IBKL");
        bankCodes.put("The Salem District Central Co Op Bank Ltd", "TNSC");
        // The apostrophe must be the same character; a typographic quote in the query gives no
        // match.
        bankCodes.put("Tumkur Grain Merchant's Co-operate Bank Ltd", "TGMB");
        bankCodes.put("JANATA SAHAKARI BANK LTD", "JSBP");
        bankCodes.put("Bharati Sahakari Bank Ltd. Pune", "SVCB");
        bankCodes.put("THE KURMANCHAL NAGAR SAHKARI BANK LTD", "KNSB");
        bankCodes.put("THE ANDHRA PRADESH STATE CO-OP BANK LTD", "APBL");
        bankCodes.put("KASHMIR MERCANTILE CO-OPERATIVE BANK LTD", "HDFC");
        bankCodes.put("SAWAI MADHOPUR URBAN CO-OPERATIVE BANK LTD", "RSCB");
        // Another key present with an empty value, treated by lookups the same way as the earlier
        // empty entry.
        bankCodes.put("The Trivandrum Co-operative Urban Bank Ltd", "");
        bankCodes.put("The Eenadu Coop Urban Bank Ltd", "HDFC");
        bankCodes.put("The Chandigarh State Co-op Bank Ltd", "UTIB");
        bankCodes.put("The Citizens Urban Cooperative Bank Ltd.", "YESB");
        bankCodes.put("Jharkhand State Co-Operative Bank Ltd", "IBKL");
        bankCodes.put("Noida Commercial Co-Operative Bak Ltd", "INDB");
        bankCodes.put("Telangana Grameena Bank", "SBIN");
        bankCodes.put("Rajadhani Co Op Urban Bank Ltd", "KKBK");
        bankCodes.put("SHUSHRUTI SOUHARDA SAHAKARA BANK NIYAMITA", "HDFC");
        bankCodes.put("ZILA SAHKARI BANK LTD GARHWAL KOTDWAR", "");
        bankCodes.put("Karnataka Bank Ltd", "KARB");
        bankCodes.put("The Surat District Co-Op Bank", "SDCB");
        bankCodes.put("TELANGANA STATE CO-OP APEX BANK LTD", "TSAB");
        bankCodes.put("Vasai Janata Sahakari Bank Ltd", "HDFC");
        bankCodes.put("NAINITAL DISTRICT CO-OPERATIVE BANK LTD", "YESB");
        bankCodes.put("COMMERCIAL COOP BANK LIMITED", "ICIC");
        bankCodes.put("UTTARKASHI ZILA SAHKARI BANK LTD", "YESB");
        bankCodes.put("The Guruvayur Co-operative Urban Bank Ltd", "");
        bankCodes.put("Laxmibai Mahila Nagrik Sahakari Bank Maradit", "ICIC");
        bankCodes.put("SAMATA CO-OPERATIVE DEVELOPMENT BANK LTD", "HDFC");
        bankCodes.put("THE KARAN URBAN CO-OP BANK LTD", "HDFC");
        bankCodes.put("RAMGARHIA CO-OP BANK LTD", "IBKL");
        bankCodes.put("DURGAPUR STEEL PEOPLES CO-OP BANK LTD", "IBKL");
        bankCodes.put("FINGROWTH CO-OP BANK LTD", "HDFC");
        bankCodes.put("Nagrik Sahakari Bank Ltd Lucknow", "IBKL");
        bankCodes.put("PALI URBAN CO-OPERATIVE BANK LTD", "HDFC");
        bankCodes.put("Jharneshwar Nagrik Sahakari Bank Maryadit", "HDFC");
        bankCodes.put("AMBARNATH JAI HIND CO-OP BANK LTD", "ICIC");
        bankCodes.put("THE GUJARAT STATE CO-OP BANK LTD", "GSCB");
        bankCodes.put("The Ludhiana Central Cooperative Bank Ltd", "UTIB");
        bankCodes.put("NOBLE CO-OP BANK LTD", "YESB");
        bankCodes.put("Mahesh Sahakari Bank Ltd Pune", "HDFC");
        bankCodes.put("KARNALA NAGARI SAHAKARI BANK LTD PANVEL", "UTIB");
        bankCodes.put("THE NILGIRIS DISTRICT CENTRAL CO-OP BANK LTD", "TNSC");
        bankCodes.put("SHIVAJI NAGARI SAHAKARI BANK LTD", "ICIC");
        bankCodes.put("THE KOTTAYAM DISTRICT CO-OPERATIVE BANK LTD", "UTIB");
        bankCodes.put("THE KANAKAMAHALAKSHMI CO-OP BANK LTD", "UTIB");
        bankCodes.put("GUARDIAN SOUHARDA SAHAKARI BANK NIYAMITA", "SVCB");
        bankCodes.put("UTTARBANGA KSHETRIYA GRAMIN BANK", "CBIN");
        bankCodes.put("NEW INDIA CO-OP BANK LTD", "NICB");
        bankCodes.put("SUCO SOUHARDA SAHAKARI BANK", "HDFC");
        bankCodes.put("CHARTERED SAHAKARI BANK NIYAMITHA", "CSBX");
        bankCodes.put("THE VELLORE DISTRICT CENTRAL CO-OP BANK LTD", "TNSC");
        bankCodes.put("RAJDHANI NAGAR SAHKARI BANK LTD", "YESB");
        bankCodes.put("CHAMOLI ZILA SAHKARI BANK LTD", "IBKL");
        bankCodes.put("THE BHARATH CO-OP BANK LTD", "IBKL");
        bankCodes.put("PATHANMTHITTA DISTRICT CO-OP BANK LTD", "IBKL");
        bankCodes.put("PRATHAMA BANK", "PRTH");
        bankCodes.put("PALUS SAHAKARI BANK LTD", "UTIB");
        bankCodes.put("THE SOLAPUR SOCIAL URBAN CO-OP BANK LTD", "HDFC");

        // Returns the caller's own map; nothing else keeps a reference to it.
        return bankCodes;
    }

}
