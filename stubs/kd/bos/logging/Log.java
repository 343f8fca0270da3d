// Stand-in of the host platform: a logger that writes to standard error.
package kd.bos.logging;

public class Log {

    private final String name;

    Log(String name) {
        this.name = name;
    }

    public void info(String message, Object... args) {
        write("INFO", message, args);
    }

    /**
     * Printed always here; the platform logger skips debug unless enabled.
     */
    public void debug(String message, Object... args) {
        write("DEBUG", message, args);
    }

    public void error(Throwable e) {
        write("ERROR", String.valueOf(e));
    }

    private void write(String level, String message, Object... args) {
        String text = message;
        for (Object arg : args) {
            text = text.replaceFirst("\\{}", java.util.regex.Matcher.quoteReplacement(String.valueOf(arg)));
        }
        System.err.println(level + " " + name + " - " + text);
    }
}
