/*
 * Stand-in for the Facebook SDK's MTensor (com.facebook.appevents.ml.MTensor): a float array
 * sized by the product of the shape.
 */
package ml

class Tensor(val shape: IntArray) {
    val data = FloatArray(shape.fold(1) { size, dim -> size * dim })
}
