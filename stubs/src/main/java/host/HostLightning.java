// The host's lightning strike (only effects are struck: no damage, no fire).
package host;

import org.bukkit.Location;
import org.bukkit.entity.LightningStrike;

final class HostLightning extends HostEntity implements LightningStrike {
    HostLightning(HostServer server, Location location) {
        super(server, location);
    }
}
