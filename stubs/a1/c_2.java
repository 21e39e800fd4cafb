/* Stand-in for Media3's AudioProcessor.UnhandledAudioFormatException (a1.c_2): an input format an audio processor cannot take. */
package a1;

public final class c_2 extends Exception {
    public c_2(String message) {
        super(message);
    }
}
