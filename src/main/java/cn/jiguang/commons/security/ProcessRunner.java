package cn.jiguang.commons.security;

import java.io.IOException;

public final class ProcessRunner {
    private ProcessRunner() {
    }

    /** Starts the command; throws IOException when it cannot be run. */
    public static Process exec(String[] command) throws IOException {
        // The array form passes arguments as given, with no shell parsing.
        return Runtime.getRuntime().exec(command);
    }
}
