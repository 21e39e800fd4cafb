/* Stand-in for the shrunk build's string-concatenation helper, known here as strings.ChannelNames: the same one as app.names.ChannelNames. */
package strings

typealias ChannelNames = app.names.ChannelNames
