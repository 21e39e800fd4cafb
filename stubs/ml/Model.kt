/*
 * Stand-in for the Facebook SDK's on-device ML model (com.facebook.appevents.ml.Model): a model
 * built from its named weight tensors; mapping renames stored weight names to the model's names
 * (none are renamed here).
 */
package ml

class Model(val weights: Map<String, Tensor>) {
    companion object {
        @JvmStatic
        val mapping: Map<String, String> = emptyMap()
    }
}
