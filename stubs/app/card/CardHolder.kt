/*
 * Stand-in for two library types the shrunk build names app.card.CardHolder: CardView's
 * CardViewDelegate (its background drawable, the card view and the shadow padding) and Firebase
 * Auth's OAuthProvider.Builder (provider id and auth instance).
 */
package app.card

import android.graphics.drawable.Drawable
import android.view.View
import com.google.firebase.auth.FirebaseAuth

class CardHolder(@JvmField val view: View?, @JvmField var drawable: Drawable?) {
    var providerId: String? = null
        private set
    var auth: FirebaseAuth? = null
        private set
    @JvmField val shadowPadding = IntArray(4)

    constructor(providerId: String?, auth: FirebaseAuth?) : this(null as View?, null as Drawable?) {
        this.providerId = providerId
        this.auth = auth
    }

    fun setShadowPadding(left: Int, top: Int, right: Int, bottom: Int) {
        shadowPadding[0] = left
        shadowPadding[1] = top
        shadowPadding[2] = right
        shadowPadding[3] = bottom
        view?.setPadding(left, top, right, bottom)
    }
}
