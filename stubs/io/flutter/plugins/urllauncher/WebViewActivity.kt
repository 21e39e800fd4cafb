/* Stand-in for url_launcher's in-app WebViewActivity. */
package io.flutter.plugins.urllauncher

import android.app.Activity

class WebViewActivity : Activity()
