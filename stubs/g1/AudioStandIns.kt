/* Stand-ins for Media3's DecoderCounters (g1.f_2), ExoPlayerImpl's ComponentListener (g1.C_2, a = the player) and the player's analytics collector field (PlayerFields.J). */
package g1

class f_2

class PlayerFields(@JvmField val J: h1.d_2)

class C_2(@JvmField val a: PlayerFields)
