/*
 * Stand-in for the Facebook SDK's ML file helper (com.facebook.appevents.ml.Utils.getMlDir): the
 * folder where model and rule files are kept.
 */
package ml

import java.io.File

object ModelUtils {
    @JvmStatic
    fun getMlDir(): File = File(System.getProperty("java.io.tmpdir"), "facebook_ml").apply { mkdirs() }
}
