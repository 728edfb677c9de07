package com.torvenor.in.data;

import com.torvenor.in.data.menu.MenuItem;

/**
 * Events passed within the app over the event bus.
 */
public class BusEvents {


    /**
     * BusEvent sent when refresh of documents is needed
     */
    public static class RefreshDocumentsEvent implements BusEvent {
        /**
         * Stored exactly as given; no check is made, so a null passes through to getRefreshType().
         */
        String refreshType;

        public RefreshDocumentsEvent(String refreshType) {
            this.refreshType = refreshType;
        }


        public String getRefreshType() {
            return refreshType;
        }
    }

    /**
     * Event sent when navigation to a menu item is requested
     */
    public static class NavigationEvent implements BusEvent {
        /**
         * Held by reference, so a receiver sees any later change made to the same menu item.
         */
        MenuItem navigationItem;

        public NavigationEvent(MenuItem navigationItem) {
            this.navigationItem = navigationItem;
        }

        public MenuItem getNavigationItem() {
            return navigationItem;
        }
    }

    /**
     * Event sent when a sign request is received
     */
    public static class SignRequestNotificationEvent implements BusEvent {
        /**
         * Id as delivered with the sign request; it is not validated here.
         */
        String docId;

        public SignRequestNotificationEvent(String docId) {
            this.docId = docId;
        }


        public String getDocId() {
            return docId;
        }
    }

    /**
     * BusEvent sent when analytics needs to be updated
     */
    public static class AnalyticsEvent {

    }

    /**
     * BusEvent sent when corporate configuration is added
     */
    public static class CorporateConfigAddedEvent {
        /**
         * Carries no data, like the other empty events below. These classes do not implement
         * BusEvent; RxBus2.publish takes any Object, so they still travel over the bus.
         */
        public CorporateConfigAddedEvent() {
        }
    }

    /**
     * BusEvent sent when a demo is requested
     */
    public static class DemoRequest {
        public DemoRequest() {
        }

    }

    /**
     * BusEvent sent to highlight the demo
     */
    public static class HighlightDemo {
        public HighlightDemo() {
        }

    }

    /**
     * BusEvent when a page has been loaded.
     */
    public static class PageLoaded {
        public PageLoaded() {

        }

    }

    /**
     * BusEvent when the logout has been initiated.
     */
    public static class LogoutEvent {

        public LogoutEvent() {

        }

    }

    /**
     * BusEvent when Mandate Template is created.
     */
    public static class MandateTemplateAdded {

        public MandateTemplateAdded() {
        }

    }

    /**
     * BusEvent when Mandate is Uploaded.
     */
    public static class MandateUploaded {

        public MandateUploaded() {
        }

    }

    /**
     * BusEvent when changes in available credits is reported.
     */
    public static class UpdateCredits {
        /**
         * Kept as the reported strings; a receiver that needs numbers has to parse them itself.
         */
        String aadhaarCredits;
        String electronicCredits;

        public UpdateCredits(String aadhaarCredits, String electronicCredits) {
            // The two fields are independent, so assignment order does not matter. The constructor
            // takes Aadhaar credits first and electronic credits second.
            this.electronicCredits = electronicCredits;
            this.aadhaarCredits = aadhaarCredits;
        }



        public String getAadhaarCredits() {
            return aadhaarCredits;
        }

        public String getElectronicCredits() {
            return electronicCredits;
        }
    }

}
