/*
 * Gson request body for creating a mandate, flattened with the inherited MandateBase fields into
 * one JSON object whose keys come from @SerializedName. Gson reads the fields by reflection, so
 * the getters and setters add no logic of their own and only serve Java callers. The order of
 * setter calls does not matter; only the values held when Gson serializes the object decide the
 * JSON.
 */
package com.torvenor.in.data.models.mandate;

import com.google.gson.annotations.SerializedName;

/**
 * Creation body built field by field from setters. Unset strings stay null and, with a default
 * Gson, are left out of the JSON.
 */
public class MandateRequest extends MandateBase {
    /**
     * Fields are package-private, so code in this package can assign them directly and skip the
     * setters; the JSON is the same either way because the setters only store.
     */
    @SerializedName("management_category")
    String managementCategory;
    @SerializedName("instrument_type")
    String instrumentType;
    /**
     * Because the field is primitive, is_recurring defaults to false and is always sent, even when
     * setRecurring is never called.
     */
    @SerializedName("is_recurring")
    boolean recurring;
    /**
     * Frequency is set independently of is_recurring, so a frequency is still sent even when
     * recurring stays false.
     */
    @SerializedName("frequency")
    String frequency;
    /**
     * Collection dates are plain strings in whatever format the caller supplies.
     */
    @SerializedName("first_collection_date")
    String firstCollectionDate;
    /**
     * This date is not compared with first_collection_date, and both strings are sent exactly as
     * given.
     */
    @SerializedName("final_collection_date")
    String finalCollectionDate;
    /**
     * Amounts are sent as the exact text set. For example, "500" and "500.0" arrive as different
     * strings.
     */
    @SerializedName("collection_amount")
    String collectionAmount;
    /**
     * Like collection_amount, this is held as text, and the two are never compared. For example, a
     * maximum of "100" with a collection amount of "500" is sent unchanged.
     */
    @SerializedName("maximum_amount")
    String maximumAmount;
    @SerializedName("service_provider_name")
    String serviceProviderName;
    /**
     * This code is independent of service_provider_name, and nothing here requires both to be set.
     */
    @SerializedName("service_provider_utility_code")
    String serviceProviderUtilityCode;
    @SerializedName("customer_name")
    String customerName;
    @SerializedName("scheme_ref_number")
    String schemeRefNumber;
    /**
     * Customer contact and account values are stored unchanged, since the setters do no trimming
     * or format checks.
     */
    @SerializedName("customer_mobile")
    String customerMobile;
    @SerializedName("customer_email")
    String customerEmail;
    @SerializedName("customer_pan")
    String customerPan;
    /**
     * The account number is held as a string, so a value such as "0012" keeps its leading zeros,
     * which a numeric type would lose.
     */
    @SerializedName("customer_account_number")
    String customerAccountNumber;
    @SerializedName("customer_account_type")
    String customerAccountType;

    public String getManagementCategory() {
        return managementCategory;
    }

    public void setManagementCategory(String managementCategory) {
        this.managementCategory = managementCategory;
    }

    public String getInstrumentType() {
        return instrumentType;
    }

    public void setInstrumentType(String instrumentType) {
        this.instrumentType = instrumentType;
    }

    /**
     * setRecurring(false) produces the same JSON as never calling this setter, because the
     * primitive field already starts at false.
     */
    public void setRecurring(boolean recurring) {
        this.recurring = recurring;
    }


    /**
     * This getter returns the stored flag, which reads false on a new object.
     */
    public boolean getRecurring() {

        return recurring;

    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getFirstCollectionDate() {
        return firstCollectionDate;
    }

    public void setFirstCollectionDate(String firstCollectionDate) {
        this.firstCollectionDate = firstCollectionDate;
    }

    public String getFinalCollectionDate() {
        return finalCollectionDate;
    }

    public void setFinalCollectionDate(String finalCollectionDate) {
        this.finalCollectionDate = finalCollectionDate;
    }

    public String getCollectionAmount() {
        return collectionAmount;
    }

    /**
     * Passing null drops collection_amount from the JSON under default Gson settings, while a
     * blank string is still written with its key.
     */
    public void setCollectionAmount(String collectionAmount) {
        this.collectionAmount = collectionAmount;
    }

    public String getMaximumAmount() {
        return maximumAmount;
    }

    public void setMaximumAmount(String maximumAmount) {
        this.maximumAmount = maximumAmount;
    }

    public void setServiceProviderName(String serviceProviderName) {
        this.serviceProviderName = serviceProviderName;
    }


    public String getServiceProviderName() {

        return serviceProviderName;

    }

    public void setServiceProviderUtilityCode(String serviceProviderUtilityCode) {
        this.serviceProviderUtilityCode = serviceProviderUtilityCode;
    }


    public String getServiceProviderUtilityCode() {

        return serviceProviderUtilityCode;

    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getSchemeRefNumber() {
        return schemeRefNumber;
    }

    public void setSchemeRefNumber(String schemeRefNumber) {
        this.schemeRefNumber = schemeRefNumber;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public String getCustomerPan() {
        return customerPan;
    }

    public void setCustomerPan(String customerPan) {
        this.customerPan = customerPan;
    }

    public String getCustomerAccountNumber() {
        return customerAccountNumber;
    }

    /**
     * Setting null after an earlier value removes the key again, because Gson reflects only the
     * field's current value.
     */
    public void setCustomerAccountNumber(String customerAccountNumber) {
        this.customerAccountNumber = customerAccountNumber;
    }

    public String getCustomerAccountType() {
        return customerAccountType;
    }

    public void setCustomerAccountType(String customerAccountType) {
        this.customerAccountType = customerAccountType;
    }
}
