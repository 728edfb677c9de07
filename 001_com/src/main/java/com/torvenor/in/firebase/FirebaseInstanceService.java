/*
 * FirebaseMessagingService subclass with no overrides, so every callback keeps its inherited
 * behaviour.
 */
package com.torvenor.in.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;

public class FirebaseInstanceService extends FirebaseMessagingService {
}
