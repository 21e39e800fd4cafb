/*
 * Processing failure that carries item info, built either from an a1.c_2 cause or from a plain
 * message.
 */
package app.audio;

public final class ProcessingException extends Exception {
    public final Z0.o_2 errorInfo;

    public ProcessingException(a1.c_2 errorCause, Z0.o_2 itemInfo) {
        super(errorCause);
        this.errorInfo = itemInfo;
    }

    public ProcessingException(String str, Z0.o_2 itemInfo) {
        super(str);
        this.errorInfo = itemInfo;
    }
}
