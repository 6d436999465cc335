package net.neoforged.neoforge.network.handling;

/**
 * NeoForge {@code IPayloadHandler} 的替身（stubs/，非原版代码）：负载到达后的处理器。
 */
@FunctionalInterface
public interface IPayloadHandler<T> {

    void handle(T payload, IPayloadContext context);
}
