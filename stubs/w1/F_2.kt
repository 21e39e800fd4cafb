/* Stand-in for Media3's MediaSource.MediaPeriodId (w1.F_2). */
package w1

class F_2
