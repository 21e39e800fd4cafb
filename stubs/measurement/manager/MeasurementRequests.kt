/* Stand-ins for AndroidX ads-adservices' request types (measurement.manager.{AppSourceRequest, DeletionRequest, WebSourceRequest, WebTriggerRequest}); no member of them is used. */
package measurement.manager

class AppSourceRequest

class DeletionRequest

class WebSourceRequest

class WebTriggerRequest
