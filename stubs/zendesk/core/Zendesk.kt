// Stand-in for Zendesk's core SDK (no registry serves it; Zendesk is a hosted service that is not
// here): it keeps what it is given, and builds the Intents that open the support screens.
package zendesk.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import zendesk.messaging.Engine
import zendesk.support.CustomField
import java.io.File

object Zendesk {
    var url: String? = null
        private set
    var appId: String? = null
        private set
    var clientId: String? = null
        private set
    var identity: Identity? = null

    fun init(context: Context, url: String, appId: String, clientId: String) {
        this.url = url
        this.appId = appId
        this.clientId = clientId
    }
}

interface Identity

class AnonymousIdentity private constructor(val name: String?, val email: String?) : Identity {
    class Builder {
        private var name: String? = null
        private var email: String? = null

        fun withNameIdentifier(name: String) = apply { this.name = name }

        fun withEmailIdentifier(email: String) = apply { this.email = email }

        fun build(): Identity = AnonymousIdentity(name, email)
    }
}

/** Builds the Intent that opens a support screen with what the caller gives it. */
class ScreenBuilder(private val screen: Class<out Activity>) {
    private val extras = Bundle()

    fun withFiles(vararg files: File) = apply { extras.putSerializable("files", ArrayList(files.asList())) }

    fun withCustomFields(fields: List<CustomField>) = apply { extras.putSerializable("custom_fields", ArrayList(fields)) }

    fun withRequestSubject(subject: String) = apply { extras.putString("subject", subject) }

    fun withEngines(vararg engines: Engine) = apply { extras.putSerializable("engines", ArrayList(engines.asList())) }

    fun withBotLabelString(label: String) = apply { extras.putString("bot_label", label) }

    fun intent(context: Context): Intent = Intent(context, screen).putExtras(extras)

    fun show(context: Context) = context.startActivity(intent(context))
}
