// Stand-in for Forge 47's net.minecraftforge.fml.config.IConfigSpec.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

public interface IConfigSpec<T extends IConfigSpec<T>> {
    /** Corrects data in place as Forge does and takes its values; returns how many corrections it made. */
    int load(CommentedConfig data);
}
