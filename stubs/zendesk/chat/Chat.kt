// Stand-in for Zendesk's Chat SDK (no registry serves it; the chat service is not here): it keeps
// what it is given.
package zendesk.chat

import android.content.Context

object Chat {
    var accountKey: String? = null
        private set
    var appId: String? = null
        private set
    private val providers = Providers()

    fun init(context: Context, accountKey: String, appId: String) {
        this.accountKey = accountKey
        this.appId = appId
    }

    fun providers() = providers

    class Providers {
        private val pushNotificationsProvider = PushNotificationsProvider()

        fun pushNotificationsProvider() = pushNotificationsProvider
    }
}

class PushNotificationsProvider {
    var pushToken: String? = null
        private set

    fun registerPushToken(pushToken: String) {
        this.pushToken = pushToken
    }
}
