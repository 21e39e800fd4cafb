/* Stand-in name for Guava's ListenableFuture (futures.Describable), as measurement.api.MeasurementFutures returns it. */
package futures

typealias Describable = com.google.common.util.concurrent.ListenableFuture<Any?>
