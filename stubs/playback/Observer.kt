/* Stand-ins for two supertypes of the merged base app.player.ObservableProperty: a library observer interface (Observer) and its kind-3 buffer (Buffer). */
package playback

interface Observer

class Buffer
