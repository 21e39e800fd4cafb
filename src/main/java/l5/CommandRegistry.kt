/*
 * The socket command types. Their order matters: the message factory picks the message class by
 * ordinal (2, 3, 8 user messages; 4, 5, 9 file messages; 11, 12, 14 admin messages; 13 thread
 * messages; 33 model messages). parse gives NONE for an unknown type.
 */
package l5

enum class CommandRegistry {
    NONE, LOGI, MESG, MEDI, FILE, FEDI, ENTR, EXIT, UMSG, UFIL,
    READ, ADMM, AEDI, MTHD, BRDM, PING, PONG, EROR, TPST, TPEN,
    DELM, SYEV, USEV, MTIO, MRCT, DLVR, LEAV, JOIN, BLCK, UNBL,
    MACK, SACK, EXPR, MODL;

    companion object {
        @JvmStatic
        fun parse(type: String?): CommandRegistry = values().firstOrNull { it.name == type } ?: NONE
    }
}
