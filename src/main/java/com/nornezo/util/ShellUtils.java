/*
 * Starts one su or sh process, writes each command and then "exit" to its stdin, reads its stdout
 * and stderr to the end and returns the exit code with the collected text. The single-command
 * overloads wrap the command in a one-element list, and the two-argument one asks for the output.
 */
package com.nornezo.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.List;

/**
 * Runs shell commands (through su when root is asked for) and gives back the exit code and output.
 */
public class ShellUtils {

    /**
     * result is the exit code, or -1 when there were no commands or an exception was thrown. The
     * messages are null when not asked for or when there were no commands; otherwise each line
     * ends with '\n'.
     */
    public static class CommandResult {
        public int result;
        public String successMsg;
        public String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }

    public static CommandResult execCommand(String command, boolean isRoot) {
        return execCommand(Collections.singletonList(command), isRoot, true);
    }

    public static CommandResult execCommand(String command, boolean isRoot, boolean isNeedResultMsg) {
        return execCommand(Collections.singletonList(command), isRoot, isNeedResultMsg);
    }

    public static CommandResult execCommand(List<String> commands, boolean isRoot, boolean isNeedResultMsg) {
        // Stays -1 if anything throws before waitFor returns.
        int result = -1;
        StringBuilder successMsg = new StringBuilder();
        StringBuilder errorMsg = new StringBuilder();
        if (commands == null || commands.isEmpty()) {
            return new CommandResult(result, null, null);
        }
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped; the others are run in list order, one per line.
                if (command == null) {
                    continue;
                }
                // getBytes encodes the command in the platform's default charset.
                os.write(command.getBytes());
                os.writeBytes("\n");
            }
            // The trailing exit ends the shell after the last command, so both reads reach end of
            // stream and waitFor returns. Closing stdin afterwards gives the shell end of input as
            // well.
            os.writeBytes("exit\n");
            os.flush();
            os.close();
            // both streams are drained together (the error stream on its own thread), also when no output is
            // asked for, so that the command never blocks on a full pipe
            final Process running = process;
            Thread errorReader = new Thread(() -> {
                try {
                    read(new BufferedReader(new InputStreamReader(running.getErrorStream())), errorMsg);
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            });
            errorReader.start();
            read(new BufferedReader(new InputStreamReader(process.getInputStream())), successMsg);
            // Joining the error reader before waitFor ensures errorMsg holds all of stderr when
            // the result is built.
            errorReader.join();
            result = process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                // Runs after both success and exceptions, so no shell process is left behind.
                process.destroy();
            }
        }
        // The output is returned whatever the exit code; a command that prints nothing gives empty
        // strings, not null.
        return new CommandResult(result, isNeedResultMsg ? successMsg.toString() : null,
                isNeedResultMsg ? errorMsg.toString() : null);
    }

    /**
     * Reads to end of stream, ending each line with '\n', then closes the reader; for example,
     * "a\r\nb" becomes "a\nb\n".
     */
    private static void read(BufferedReader reader, StringBuilder out) throws java.io.IOException {
        String line;
        while ((line = reader.readLine()) != null) {
            out.append(line).append('\n');
        }
        reader.close();
    }
}
