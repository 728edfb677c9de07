package com.torvenor.in.ui.preview;

/**
 * Entry point through which the component injects PreviewActivity's fields.
 */
public interface PreviewActivityInjector {
  void injectPreviewActivity(PreviewActivity previewActivity);
}
