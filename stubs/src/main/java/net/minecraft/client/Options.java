// Stand-in for Minecraft's game options.
package net.minecraft.client;

public class Options {
    private final OptionInstance<Boolean> cutoutLeaves = new OptionInstance<>(true);

    public OptionInstance<Boolean> cutoutLeaves() {
        return cutoutLeaves;
    }
}
