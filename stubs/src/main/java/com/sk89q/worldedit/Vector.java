// Stand-in for WorldEdit's com.sk89q.worldedit.Vector (host stub): an immutable point of three doubles.
package com.sk89q.worldedit;

public class Vector {

    protected final double x;
    protected final double y;
    protected final double z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    /**
     * Floors here and in getBlockY and getBlockZ, unlike WorldEdit's Vector, which rounds: x 1.6
     * gives block 1 here but 2 there.
     */
    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public Vector add(int dx, int dy, int dz) {
        return new Vector(x + dx, y + dy, z + dz);
    }

    public BlockVector toBlockVector() {
        return new BlockVector(getBlockX(), getBlockY(), getBlockZ());
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Vector)) {
            return false;
        }
        Vector other = (Vector) obj;
        return Double.compare(x, other.x) == 0 && Double.compare(y, other.y) == 0 && Double.compare(z, other.z) == 0;
    }

    @Override
    public int hashCode() {
        return (Double.hashCode(x) * 31 + Double.hashCode(y)) * 31 + Double.hashCode(z);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
