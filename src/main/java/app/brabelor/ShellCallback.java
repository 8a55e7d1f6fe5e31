package app.brabelor;

import java.util.List;

/**
 * Reports how a shell session ended: a failure naming the failing command, or the collected
 * output.
 */
public interface ShellCallback {

    void onFailure(SshClient client, int code, ShellCommand command, String message, List<String> output);

    void onFinished(SshClient client, List<String> output);
}
