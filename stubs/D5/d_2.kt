/* Stand-in for the Firebase transport's Priority (D5.d_2). */
package D5

enum class d_2 { DEFAULT, VERY_LOW, HIGHEST }
