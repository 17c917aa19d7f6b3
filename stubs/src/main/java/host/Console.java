// The host's console: a server in the current folder, one action a line from standard input.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Runs the plug-in jars given (else plugins/*.jar), one action a line from standard input until "stop" or the end. */
public final class Console {
    private Console() {
    }

    public static void main(String[] args) throws IOException {
        PrintStream stdout = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        Host host = new Host(new File("").getAbsoluteFile(), stdout::println);
        List<File> jars = new ArrayList<File>();
        for (String arg : args) {
            jars.add(new File(arg));
        }
        File[] installed = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        if (args.length == 0 && installed != null) {
            Arrays.sort(installed);
            jars.addAll(Arrays.asList(installed));
        }
        for (File jar : jars) {
            try {
                host.loadPlugin(jar);
            } catch (IllegalArgumentException ex) {
                stdout.println("[host] " + ex.getMessage());
            }
        }
        host.enablePlugins();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equalsIgnoreCase("stop")) {
            host.exec(line);
        }
        host.exec("stop");
        System.exit(0);
    }
}
