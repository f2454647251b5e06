// Stand-in for Zendesk's messaging screen: a plain screen opened with the engines and bot label
// its builder is given.
package zendesk.messaging

import android.app.Activity
import zendesk.core.ScreenBuilder

interface Engine

class MessagingActivity : Activity() {
    companion object {
        @JvmStatic
        fun builder() = ScreenBuilder(MessagingActivity::class.java)
    }
}
