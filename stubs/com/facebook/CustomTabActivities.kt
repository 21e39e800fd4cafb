/* Stand-ins for the Facebook SDK's custom-tab activities (y_2 = REFRESH_ACTION, f = EXTRA_URL). */
package com.facebook

import android.app.Activity

class CustomTabActivity : Activity()

class CustomTabMainActivity : Activity() {
    companion object {
        @JvmField
        val y_2: String = "CustomTabMainActivity.action_refresh"

        @JvmField
        val f: String = "CustomTabMainActivity.extra_url"
    }
}
