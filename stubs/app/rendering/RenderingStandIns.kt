/* Stand-ins for Media3's renderer (app.rendering.Renderer) and subtitle cue event (SubtitleEvent), types that app.dispatch3.Reaction hands on. */
package app.rendering

open class Renderer

class SubtitleEvent
