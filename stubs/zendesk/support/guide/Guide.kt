// Stand-ins for Zendesk's help centre screens: plain screens opened with what their builder is given.
package zendesk.support.guide

import android.app.Activity
import zendesk.core.ScreenBuilder

class HelpCenterActivity : Activity() {
    companion object {
        @JvmStatic
        fun builder() = ScreenBuilder(HelpCenterActivity::class.java)
    }
}

class ViewArticleActivity : Activity() {
    companion object {
        @JvmStatic
        fun builder() = ScreenBuilder(ViewArticleActivity::class.java)
    }
}
