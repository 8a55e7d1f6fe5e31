/*
 * An immutable value holder whose three fields are set once in the constructor and read directly.
 */
package app.brabelor;

/**
 * One line sent to the remote shell, with the text its output is expected to show.
 */
public class ShellCommand {

    public final String text;

    public final String expect;

    public final String description;

    public ShellCommand(String text, String expect, String description) {
        this.text = text;
        this.expect = expect;
        this.description = description;
    }
}
