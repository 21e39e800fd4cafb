/* Pages through the users the current user has blocked: the next page's token, whether one is left, and whether a page is loading. */
package blocking

class BlockedUserListQuery(@JvmField val kind: Int) {
    @JvmField var hasNext = true
    @JvmField var token = ""
    @JvmField var loading = false
    @JvmField var limit = 20
}
