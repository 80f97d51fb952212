/*
 * Handles Firebase Cloud Messaging callbacks: refreshed device tokens are registered through
 * ChatService, and incoming payloads carrying a message entry are passed to the shared chat
 * message collection.
 */
package com.quanezo.BillionGraves

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.quanezo.BillionGraves.collections.ChatMessageCollectionManager
import com.quanezo.BillionGraves.services.ChatService

class BGFirebaseMessagingService: FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The callback ignores both of its arguments, so registration failures go unhandled here.
        ChatService.registerToken(token, { err, db -> }, this, this)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        if (message.data["message"] != null) {
            ChatMessageCollectionManager.instance.addMessageFromFCMData(message.data)
        }
    }
}
