package net.renrelio.catalyst.util

import net.minecraft.client.Minecraft

/** Forces the client to reload all loaded chunk meshes. */
object ChunkReloadUtil {
    /**
     * Rebuilds every section through allChanged(), using the client singleton, so a running client
     * is required.
     */
    fun reloadVisible() {
        val client = Minecraft.getInstance()
        // Rebuild all sections.
        client.levelRenderer.allChanged()
        Logger.debug("ChunkReload", "Reloaded chunks")
    }
}
