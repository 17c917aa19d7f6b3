// The host's lightning strike (only effects are struck: no damage, no fire).
package host;

import org.bukkit.Location;
import org.bukkit.entity.LightningStrike;

final class HostLightning extends HostEntity implements LightningStrike {
    private final boolean effect;

    HostLightning(HostServer server, Location location, boolean effect) {
        super(server, location);
        this.effect = effect;
    }

    @Override
    public boolean isEffect() {
        return effect;
    }
}
