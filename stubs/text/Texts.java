/* Stand-in for a shrunk StringBuilder helper (text.Texts), used by scheduler.RunnableTask.toString. */
package text;

public final class Texts {
    private Texts() {
    }

    public static String appendAndBuild(StringBuilder builder, String text, char last) {
        return builder.append(text).append(last).toString();
    }
}
