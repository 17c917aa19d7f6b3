// The host's Sign: the lines of a sign block when it was taken; update() writes them to the block.
package host;

import org.bukkit.block.Sign;

final class HostSign extends HostBlockState implements Sign {
    private final String[] lines;

    HostSign(HostBlock block) {
        super(block);
        this.lines = block.hostWorld().linesAt(block.getX(), block.getY(), block.getZ());
    }

    @Override
    public String getLine(int index) {
        return lines[index];
    }

    @Override
    public void setLine(int index, String line) {
        lines[index] = line;
    }

    @Override
    public boolean update(boolean force) {
        if (!super.update(force)) {
            return false;
        }
        block.hostWorld().setLines(block.getX(), block.getY(), block.getZ(), lines);
        return true;
    }
}
