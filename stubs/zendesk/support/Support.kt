// Stand-in for Zendesk's Support SDK (no registry serves it; the support service is not here): it
// keeps what it is given.
package zendesk.support

import zendesk.core.Zendesk
import zendesk.messaging.Engine

object Support {
    var zendesk: Zendesk? = null
        private set

    fun init(zendesk: Zendesk) {
        this.zendesk = zendesk
    }
}

class SupportEngine private constructor() : Engine {
    companion object {
        @JvmStatic
        fun engine(): Engine = SupportEngine()
    }
}

class CustomField(val id: Long, val value: String)
