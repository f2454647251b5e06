// Stand-in for Zendesk's AnswerBot SDK (no registry serves it; the bot service is not here): it
// keeps what it is given.
package zendesk.answerbot

import zendesk.core.Zendesk
import zendesk.support.Support

object AnswerBot {
    var zendesk: Zendesk? = null
        private set
    var support: Support? = null
        private set

    fun init(zendesk: Zendesk, support: Support) {
        this.zendesk = zendesk
        this.support = support
    }
}
