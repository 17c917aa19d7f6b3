// The host's console as a command sender: an operator; what it is told is printed as "[console] text".
package host;

import org.bukkit.command.ConsoleCommandSender;

final class HostConsoleSender implements ConsoleCommandSender {
    private final HostServer server;

    HostConsoleSender(HostServer server) {
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[console] " + message);
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String name) {
        // Grants every permission, even one that defaults to false, which Bukkit's console is
        // refused.
        return true;
    }
}
