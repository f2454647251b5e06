// Stand-in for Zendesk's request list screen: a plain screen opened by its builder.
package zendesk.support.requestlist

import android.app.Activity
import zendesk.core.ScreenBuilder

class RequestListActivity : Activity() {
    companion object {
        @JvmStatic
        fun builder() = ScreenBuilder(RequestListActivity::class.java)
    }
}
