package com.scanlibrary.bus;

/**
 * The events sent on RxBusBase.
 */
public class BusEvents {

    public static class DataChangedEvent {
    }

    public static class ScanFinishedEvent {
    }

    /**
     * A crop-stage page has shown its image.
     */
    public static class CropFinishedEvent {
    }

    /**
     * The remove button of the scanner page at position was pressed.
     */
    public static class DeleteRequestEvent {
        public final int position;

        public DeleteRequestEvent(int position) {
            this.position = position;
        }
    }

    /**
     * Ends the scan and returns the pages; retakeImage reaches the caller as "retake_image".
     */
    public static class FinishEvent {
        private final boolean retakeImage;

        public FinishEvent(boolean retakeImage) {
            this.retakeImage = retakeImage;
        }

        public boolean isRetakeImage() {
            return retakeImage;
        }
    }
}
