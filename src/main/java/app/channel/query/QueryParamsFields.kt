/* What GroupChannelListQuery reads from its params under other names. */
package app.channel.query

/** The params' list values (listFilter), which the query reads as member ids or nicknames. */
internal val app.message3.GroupChannelListQueryParams.memberFilterValues: List<String>?
    get() = listFilter?.mapNotNull { it?.toString() }
