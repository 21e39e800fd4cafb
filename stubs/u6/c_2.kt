/* Stand-in for Firebase Crashlytics' ReportQueue flush task (u6.c_2): h = its transport holder. */
package u6

class c_2(@JvmField val h: B.l_2)
