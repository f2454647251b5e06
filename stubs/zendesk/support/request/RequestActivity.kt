// Stand-in for Zendesk's new request screen: a plain screen opened with what its builder is given.
package zendesk.support.request

import android.app.Activity
import zendesk.core.ScreenBuilder

class RequestActivity : Activity() {
    companion object {
        @JvmStatic
        fun builder() = ScreenBuilder(RequestActivity::class.java)
    }
}
