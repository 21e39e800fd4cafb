/* Stand-in for Media3's AnalyticsListener.Events under its shrunk name a0.a_2: the flags and their event times. */
package a0

class a_2(@JvmField val flags: Z0.m_2, @JvmField val eventTimes: Any?)
