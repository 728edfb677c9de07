/*
 * Declares the single hook that injects dependencies into an ElectronicSignActivity.
 */
package com.torvenor.in.ui.electronic_signature;

public interface ElectronicSignActivityInjector {
  void injectElectronicSignActivity(ElectronicSignActivity electronicSignActivity);
}
