/* Stand-in for CameraX's CameraControl.OperationCanceledException role (cameracore.CameraInactiveException). */
package cameracore

class CameraInactiveException(message: String) : Exception(message)
