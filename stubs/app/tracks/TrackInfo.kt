/* Stand-in for Media3's track info type (app.tracks.TrackInfo) that app.dispatch3.Reaction.getTrackInfo returns. */
package app.tracks

class TrackInfo
