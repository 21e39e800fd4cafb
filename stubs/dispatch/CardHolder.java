/* Stand-in for Firebase Analytics connector's AnalyticsConnectorListener (dispatch.CardHolder): gets each forwarded event with its code. */
package dispatch;

import android.os.Bundle;

public interface CardHolder {
    void send(int code, Bundle data);
}
