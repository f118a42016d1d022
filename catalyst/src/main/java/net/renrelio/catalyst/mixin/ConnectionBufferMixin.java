/*
 * Switches each connection's Netty channel to the buffer allocator held by NetPool once the
 * channel becomes active, but only while net_pool is enabled.
 */
package net.renrelio.catalyst.mixin;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;

import net.minecraft.network.Connection;
import net.renrelio.catalyst.feature.FeatureRegistry;
import net.renrelio.catalyst.feature.impl.NetPool;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/*
 * 用 NetPool 提供的池化 ByteBuf Allocator 替换 Connection 通道的默认分配器。
 */
@Mixin(Connection.class)
public abstract class ConnectionBufferMixin {
    // 挂在 Connection.channelActive(ChannelHandlerContext) 的 TAIL，此时 ctx 已就绪。
    @Inject(method = "channelActive", at = @At("TAIL"), require = 0)
    private void catalyst$setPooledAllocator(ChannelHandlerContext ctx, CallbackInfo ci) {
        // The flag is read per connection, so channels activated while net_pool was off keep the
        // default allocator.
        if (!FeatureRegistry.INSTANCE.isEnabled("net_pool")) return;
        Channel channel = ctx.channel();
        // Buffers the channel allocates from this point on come from the NetPool allocator.
        channel.config().setAllocator(NetPool.INSTANCE.getAllocator());
    }
}
