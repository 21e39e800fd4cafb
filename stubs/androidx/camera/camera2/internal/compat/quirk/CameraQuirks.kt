/* Stand-ins for CameraX's AeFpsRangeLegacyQuirk (the FPS range legacy devices need) and ExtraSupportedSurfaceCombinationsQuirk (a device quirk marker). */
package androidx.camera.camera2.internal.compat.quirk

import android.util.Range

class AeFpsRangeLegacyQuirk(@JvmField val range: Range<Int>?)

class ExtraSupportedSurfaceCombinationsQuirk
