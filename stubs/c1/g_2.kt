/* Stand-in for a merged ProfileInstaller runnable: kind 3 hands a result code and its data to the writer's diagnostics callback. */
package c1

import app.auth.JsonTreeEncoder
import java.io.Serializable

class g_2(private val writer: JsonTreeEncoder, private val code: Int, private val data: Serializable?, @JvmField val kind: Int) : Runnable {
    override fun run() {
        (writer.json as s2.b_2).result(code, data)
    }
}
